package com.dt.idobox.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** The box server's app list {data:[...]}; also one row of the box list. */
public class ToolBoxListVO implements Serializable {
    public ArrayList<ToolBoxVO> data;
}
