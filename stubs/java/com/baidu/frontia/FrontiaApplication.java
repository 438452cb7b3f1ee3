/*
 * Stand-in for Baidu Frontia's application base class: a plain Application. The push part is
 * com.baidu.frontia.api.FrontiaPush.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
