/*
 * Maps the stored patient country to an UpdatingData holding that country's coordinates and code.
 * The guest flag is read once, when the observable is built, not per emission. Guests get the
 * country from preferences and the DAO value is ignored. Other users get the country looked up by
 * the stored code. When no country resolves, both location and code are null.
 */
package com.peldalia.ui.fragments.clinics.observables;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.peldalia.App;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.ui.fragments.clinics.models.UpdatingData;
import com.peldalia.ui.utils.Country;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public class UserCountryCodeObservable {

    public static Observable<UpdatingData> createObservable(final Context context) {
        final boolean isGuestUser = App.getInstance().getSession().isGuestUser();
        return App.getInstance()
                .getDatabaseManager()
                .daos()
                .getLocalUserDao()
                .getRxPatientCountry()
                .map(new Function<String, UpdatingData>() {
                    @Override
                    public UpdatingData apply(String countryCode) throws Exception {
                        Country country;
                        if (isGuestUser) {
                            country = PreferencesManager.getDefaultCountryOrLocal(context);
                        } else {
                            country = Country.getByCode(countryCode);
                        }
                        LatLng location = null;
                        String code = null;
                        if (country != null) {
                            location = new LatLng(country.getLatitude(), country.getLongitude());
                            code = country.getCode();
                        }
                        return new UpdatingData(location, code);
                    }
                })
                .toObservable();
    }

}
