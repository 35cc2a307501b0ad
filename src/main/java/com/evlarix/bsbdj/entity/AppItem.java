package com.evlarix.bsbdj.entity;

public class AppItem {
    private Long id;
    private String name;
    private String img;
    private String iconUrl;
    private String target;
    private String downloadUrl;
    private String brief;
    private String intro;
    private String packageName;
    private long time;

    public Long getId() {
        return id != null ? id : time; // the list parser gives each app its own time
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIconUrl() {
        return iconUrl != null ? iconUrl : img;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getDownloadUrl() {
        return downloadUrl != null ? downloadUrl : target;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getIntro() {
        return intro != null ? intro : brief;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
