/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.dorvobex.very.oremolla.kakao;

public abstract class KakaoLoginActivity {
}
