package com.dorvobex.very.oremolla;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorvobex.very.oremolla";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "original";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "2.2";
  public static final String key_admob_full = "ca-app-pub-0000000000000000/0000000000";
  public static final String key_admob_bottom_banner = "ca-app-pub-0000000000000000/1111111111";
  public static final String dylink_image_url = "http://www.vendor.example/app/oremolla/icon.png";
  public static final String dylink_pkg_name = "com.dorvobex.very.oremolla";
  public static final String url_deeplink_share = "https://deeplink.example";
  public static final String url_deeplink_full = "https://deeplink.example";
  public static final boolean is_hybrid = true;
  public static final String[] array_fb_test_device = {"453e7dbb-662a-4d06-96a2-acaff5c21d4c"};
  public static final String[] array_test_device = {"53BB204B32881FACE693DDE8FD574204", "894D732507B5DEE2726D1EEDA63FA6FD", "06CD65B033C1343FFB637117D0F98296", "c1c2e797-b4d4-4921-aa4b-ea5089a4aad1", "381e8e51-d1d8-4343-bd7e-73d4e47e08d9", "F71B3001BBA94447C370B7BFB272827C", "42A0D066F560C7149080E0130F80CE27", "625c74ad-93e2-49e9-8156-38e06649139f", "d817f4a8-97cd-4bbc-af7e-85b8accff6e1", "5EF2B1E35640526D47844B25D511AEEC", "15E4AB5D4B788A29D992458FB9E0DB98", "B87610DA3DC6B5D86E150253F186907F", "236E3DE322EFD52EB25C97E031247916", "2E0C902054E7B2C0011D3F469F017771", "B87610DA3DC6B5D86E150253F186907F", "17B4D343B6864943EE697308ED9052DE", "C2B29C9F920B4E46C82D335AB90135C3"};
}
