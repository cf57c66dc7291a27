/*
 * Gson request body that sends only an allergy's name under the JSON key "name", copied once from
 * the Allergy given to the constructor.
 */
package com.peldalia.datalayer.models.rest.allergies;

import com.google.gson.annotations.SerializedName;
import com.peldalia.datalayer.models.allergies.Allergy;

public class CreateAllergyRequest {

	@SerializedName("name")
	private String mName;

	public CreateAllergyRequest(Allergy allergy) {
		mName = allergy.getName();
	}
	
	public String getName() {
		return mName;
	}
	
	public void setName(String pName) {
		mName = pName;
	}
	
}
