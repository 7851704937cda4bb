package com.calmeVik.exutil;

import com.calmeVik.gateway.BaseGateWay;

/**
 * Builds a gateway handler from its class with the no-argument constructor. A class that cannot
 * be built, or is not a BaseGateWay, throws.
 */
public class Factory {

    public static BaseGateWay createGateWay(Class<?> clazz) throws Exception {
        return (BaseGateWay) clazz.newInstance();
    }
}
