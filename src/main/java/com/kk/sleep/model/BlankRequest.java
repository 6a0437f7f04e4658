package com.kk.sleep.model;

//仅仅用来给某些请求传递空参数
public class BlankRequest {
}
