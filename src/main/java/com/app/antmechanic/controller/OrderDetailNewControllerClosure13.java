package com.app.antmechanic.controller;

import android.view.View;

import com.yn.framework.review.manager.OnYNBackListener;

class OrderDetailNewControllerClosure13 extends OnYNBackListener {

    final OrderDetailNewController controller;

    OrderDetailNewControllerClosure13(OrderDetailNewController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onItemClick(View view, int position, Object object) {
        controller.callContactBus();
        return !super.onItemClick(view, position, object);
    }
}
