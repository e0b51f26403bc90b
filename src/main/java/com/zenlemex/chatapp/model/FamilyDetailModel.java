/*
 * A family detail type that takes every field of FamilyCreateResponse and adds none.
 */
package com.zenlemex.chatapp.model;

import com.zenlemex.chatapp.model.response.FamilyCreateResponse;

public class FamilyDetailModel extends FamilyCreateResponse {

}
