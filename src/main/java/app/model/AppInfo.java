/*
 * Holds one entry of a list of other apps as five strings. They are set once in a constructor and
 * only read through getters, since there are no setters.
 */
package app.model;

/**
 * One entry of the other-apps list: name, description, icon address, package and feature graphic.
 */
public class AppInfo {

    private String appName;
    private String appDesc;
    private String iconUrl;
    private String packageName;
    private String featureGraphic;

    /**
     * The four-argument form leaves the feature graphic null, so getFeatureGraphic must be treated
     * as possibly null.
     */
    public AppInfo(String appName, String appDesc, String iconUrl, String packageName) {
        this(appName, appDesc, iconUrl, packageName, null);
    }

    public AppInfo(String appName, String appDesc, String iconUrl, String packageName, String featureGraphic) {
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.featureGraphic = featureGraphic;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFeatureGraphic() {
        return featureGraphic;
    }
}
