package com.nortenor.smartapps.pojo;

/**
 * One mobile carrier for SMS alerts: its id and name.
 */
public class ProviderDtl {

    /**
     * Kept as text; the id and name are stored exactly as given.
     */
    private String providerid;
    private String providername;

    public String getProviderid() {
        return providerid;
    }

    public void setProviderid(String providerid) {
        this.providerid = providerid;
    }

    public String getProvidername() {
        return providername;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }
}
