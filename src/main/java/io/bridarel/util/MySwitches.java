/*
 * Holds environment codes; getEnvironmentType returns ENVIRONMENT_PRODUCTION, so the
 * development-only output of MyLog.quickLog stays off.
 */
package io.bridarel.util;

public class MySwitches {
    public static int ENVIRONMENT_DEVELOPMENT = 1;
    public static int ENVIRONMENT_PRODUCTION = 2;

    private static int SWITCH_ENVIRONMENT = ENVIRONMENT_DEVELOPMENT;
    public static int getEnvironmentType(){return ENVIRONMENT_PRODUCTION;}
}
