package com.bl.twd.network.bean;

import java.util.List;

/**
 * The subtitle-removal processing lines (1081): the reply's data holds them in routeStatuses, each
 * a RouteStatusesBean with its name, status text, whether it is busy and the route to send.
 */
public class RouteStatusesBean {
    private List<RouteStatusesBean> routeStatuses;
    private String name;
    private String statusStr;
    private boolean busy;
    private String route;

    public List<RouteStatusesBean> getRouteStatuses() {
        return routeStatuses;
    }

    public String getName() {
        return name;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public boolean isBusy() {
        return busy;
    }

    public String getRoute() {
        return route;
    }
}
