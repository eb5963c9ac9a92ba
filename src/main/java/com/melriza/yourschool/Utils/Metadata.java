/*
 * Serializable holder of an input target's kind; ReplyMetadata uses types 1 to 3.
 */
package com.melriza.yourschool.Utils;

import java.io.Serializable;

//输入框的目标
public class Metadata implements Serializable {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
