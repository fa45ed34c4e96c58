package com.torritro.tpc.framework.core.util;

public interface UrlMatcher {

    Object compile(String urlPattern);

    /**
     * compiledPattern is the value returned by this same matcher's compile().
     */
    boolean pathMatchesUrl(Object compiledPattern, String url);

    String getUniversalMatchPattern();

    boolean requiresLowerCaseUrl();
}
