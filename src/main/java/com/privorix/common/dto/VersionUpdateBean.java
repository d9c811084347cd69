/*
 * App update details: version strings, download URL, notes and an int is_must flag.
 */
package com.privorix.common.dto;

public class VersionUpdateBean {

    public String version;
    public String inner_version;
    public String download_url;
    public String content;
    public int is_must;
}
