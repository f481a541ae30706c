package com.bl.twd.network.bean;

import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;

import java.io.File;

/**
 * A video backdrop (1076): its file name (name, with extension), download url and unique number.
 * It is downloaded into CommonConfig.getCacheTempImageBackgroundVideoPath() under its unique
 * number and name, and localPath keeps where it was saved.
 */
public class VideoBackdropBean {
    private String name;
    private String url;
    private String uniqueNo;
    private String localPath;

    public String getUrl() {
        return url;
    }

    public String getUniqueNo() {
        return uniqueNo;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /** The name without its extension: "海边.mp4" gives "海边". */
    public String getNameNoExtension() {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The file name to download to, without extension: "<uniqueNo>_<name>". */
    public String getUniqueNoAndNameNoExtension() {
        return uniqueNo + "_" + getNameNoExtension();
    }

    /** Where the downloaded file is: the download name plus the extension of the url. */
    public String getUniqueNoAndNameExtensionPath() {
        String fileName = getUniqueNoAndNameNoExtension() + "." + FileUtil.getExtensionNameFromUrl(url);
        return new File(CommonConfig.getCacheTempImageBackgroundVideoPath(), fileName).getAbsolutePath();
    }
}
