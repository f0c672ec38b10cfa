package com.zaldenor.wawamudinamu;

/**
 * Lists one category's own rows. CategoryAdapter hands it "catId" and "catSiName"; CategoryFragment
 * loads api_link + catId and titles the screen with catSiName when it has those arguments.
 */
public class SubCategoryFragment extends CategoryFragment {
}
