/*
 * Keeps the Base64 alphabet and padding character shared within the package.
 */
package com.torritro.tpc.framework.core.util.base64;

class Shared
{
   //Base64字符串
	static String chars =  "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
