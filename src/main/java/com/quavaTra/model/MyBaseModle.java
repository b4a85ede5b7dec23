package com.quavaTra.model;

import java.io.Serializable;

/**
 * 数据模型基类，可在Intent中传递
 */
public class MyBaseModle implements Serializable {
}
