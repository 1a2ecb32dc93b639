/*
 * Sends address search requests through sendMessage: searchLocation queries by the user's stored
 * location with a fixed place-name keyword, searchKey by a free keyword within a city; onSearch
 * does nothing.
 */
package com.app.antmechanic.controller;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.manager.YNController;

public class SearchAddreaController extends YNController{

    public SearchAddreaController(YNCommonActivity activity) {
        super(activity);
        mMethodObj = this;
    }

    public void searchLocation(){
        sendMessage(R.array.ant_http_address_search_location, new String[]{UserInfo.getLocation(), "地名"});
    }

    public void searchKey(String key, String city){
        sendMessage(R.array.ant_http_address_search, new String[]{key, city});
    }

    public void onSearch(String data){

    }
}
