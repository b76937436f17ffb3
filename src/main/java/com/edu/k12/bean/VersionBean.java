/*
 * Holds four version strings, version_url, version, version_code and version_content, and prints
 * them in toString; version_code is text, so parse it before any numeric comparison.
 */
package com.edu.k12.bean;

public class VersionBean extends Bean {
    public String version_url, version, version_code, version_content;

    @Override
    public String toString() {
        return "VersionBean [version_url=" + version_url + ", version=" + version + ", version_code=" + version_code
                + ", version_content=" + version_content + "]";
    }
}
