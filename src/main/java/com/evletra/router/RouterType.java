package com.evletra.router;

/**
 * <p>
 * 路由器厂商类型
 * </p>
 *
 */
public enum RouterType {
    /**
     * TP-Link路由器
     */
    TPLINK,
    /**
     *  Tenda路由器
     */
    TENDA,
    /**
     *  Netcore路由器
     */
    NETCORE,
    /**
     * Gaoke路由器
     */
    GAOKE,
    /**
     * 其它
     */
    NOVALUE;

    /**
     * 根据名字获取路由器厂商
     *
     * @param manufacturer 厂商名称
     * @return router type
     */
    public static RouterType parse(String manufacturer) {
        RouterType temp;
        try {
            // Upper-casing lets "Tenda" or "tplink" match. A null name or an unknown name throws,
            // and either case falls to NOVALUE.
            temp = RouterType.valueOf(manufacturer.toUpperCase());
        }
        catch (Exception e) {
            temp = NOVALUE;
        }
        return temp;
    }
}
