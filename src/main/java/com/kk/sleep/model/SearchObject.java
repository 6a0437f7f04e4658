package com.kk.sleep.model;

import com.kk.sleep.http.model.SearchModel;

/**
 * The search result of SearchModel under the name this package uses.
 */
public class SearchObject extends SearchModel.SearchItem {
}
