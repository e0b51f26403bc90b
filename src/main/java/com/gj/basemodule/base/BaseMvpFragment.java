/*
 * Subclass of BaseLazyFragment whose parseArguments and initComponents overrides have empty
 * bodies, for MVP pages.
 */
package com.gj.basemodule.base;

import android.os.Bundle;

/**
 * 统一部分代码，存在MVP结构的页面继承此类
 */
public abstract class BaseMvpFragment extends BaseLazyFragment {

    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected void initComponents() {
    }
}
