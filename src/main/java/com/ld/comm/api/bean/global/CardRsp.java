/*
 * A serializable card record with public fields. existWebActive is true only when entrance is
 * exactly 1, so 0, 2 or any other value gives false.
 */
package com.ld.comm.api.bean.global;

import java.io.Serializable;

public class CardRsp implements Serializable {
    public int id;
    public String title;
    public String page;
    public String icon;
    public String img;
    public String video;
    public String ctime;
    public String url;
    public String endTime;
    public String type;
    public int linkType;
    public int entrance;

    public boolean existWebActive() {
        return entrance == 1;
    }
}
