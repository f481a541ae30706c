package com.bl.twd.network.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The body of a generation request. A stream request is {cmd, base, param}: base the device and
 * user block, param {content, system, isNewFormat, appid}. A prompt request carries content,
 * promptId and the values for the prompt, either in order (conditions) or by name (conditionsMap).
 */
public class ParamsInfos implements Serializable {
    public String cmd;
    public ParamsInfos base;
    public ParamsInfos param;
    public String sha1;
    public String userid;
    public String deviceid;
    public String timestamp;
    public String sid;
    public String osid;
    public String lg;
    public String df;
    public String version;
    public String ua;
    public String ap;
    public String apiVersion;
    public String appId;
    public String content;
    public String system;
    public boolean isNewFormat;
    public String appid;
    public String promptId;
    public List<String> conditions;
    public HashMap<String, Object> conditionsMap;
    public String changeType;
    public boolean isSecProduce;
    public int intensity;
}
