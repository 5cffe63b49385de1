/*
 * Plain holder for one module's identity: the pmId matched against drawer items and sent with list
 * requests, plus its name and icon string.
 */
package io.bridarel.core;

public class ModuleHeader {
    private int pmId;
    private String name;
    private String icon;

    public int getPmId() { return pmId; }

    public void setPmId(int pmId) { this.pmId = pmId; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getIcon() { return icon; }

    public void setIcon(String icon) { this.icon = icon; }
}
