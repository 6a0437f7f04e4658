/*
 * Pairs an int code with a payload whose type the caller picks. Both fields are public and
 * unchecked.
 */
package com.kk.sleep.model;

/**
 * 每个接口返回的对象
 */
public class JsonModel<T> {
    public int code;
	//data泛型可变
    public T data;
}
