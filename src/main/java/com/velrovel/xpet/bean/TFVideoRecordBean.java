package com.velrovel.xpet.bean;

/**
 * One recording on the device's TF card, from the get_video_record reply (filled by fastjson).
 * filesize is the size in bytes as decimal text.
 */
public class TFVideoRecordBean {
    private String filename;
    private String filesize;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }
}
