/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.dorvobex.very.oremolla.kakao;

public class KakaoSDKAdapter {
}
