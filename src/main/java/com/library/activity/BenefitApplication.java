/*
 * Holds the process-wide Android Application and a Controller in a static instance created
 * eagerly. setApplication must run before code such as DownBaseAdapter reads getApplication, which
 * until then returns null.
 */
package com.library.activity;

import android.app.Application;

import com.library.web.controller.Controller;

public class BenefitApplication {

    private Application mApplication;
    private static BenefitApplication instance= new BenefitApplication();
    public Controller mController;


    public Controller getController() {
        return mController;
    }

    public void setController(Controller mController) {
        this.mController = mController;
    }


    public BenefitApplication() {

    }

    public static BenefitApplication getInstance() {
        return instance;
    }

    public Application getApplication() {

        return mApplication;
    }


    public void setApplication(Application app) {
        mApplication = app;
    }



}
