package com.kk.sleep.message.apply.ui;

public interface ApplyPageHost {
}
