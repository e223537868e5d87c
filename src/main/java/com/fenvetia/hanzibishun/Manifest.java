/*
 * Declares one permission-name string constant inside a nested permission class.
 */
package com.fenvetia.hanzibishun;

public final class Manifest {

      public static final class permission {
            public static final String example = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.baidu.push.example";
    }
}
