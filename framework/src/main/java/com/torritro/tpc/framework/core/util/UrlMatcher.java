package com.torritro.tpc.framework.core.util;

public interface UrlMatcher {

    Object compile(String paramString);

    /**
     * paramObject is the value returned by this same matcher's compile().
     */
    boolean pathMatchesUrl(Object paramObject, String url);

    String getUniversalMatchPattern();

    boolean requiresLowerCaseUrl();
}
