// Stand-in for retrofit-lifecycle: marks a Retrofit interface that has an <Name>InvokeProxy.
package me.andydev.retrofit.lifecycle.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface RetrofitInterface {
}
