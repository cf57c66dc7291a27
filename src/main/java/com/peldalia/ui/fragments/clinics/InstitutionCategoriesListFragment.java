/*
 * Shows the map tab: a map of clustered institution markers sits above a list of categories with
 * per-category counts, and a search mode can replace both. One connectable marker stream, built
 * from a shared data source and replaying its latest list, feeds three pipelines. The first
 * renders markers into the cluster manager. The second combines location and camera updates with
 * the marker and category lists to count markers per category inside the visible region. The third
 * turns a category click into a bounding box and opens a category fragment. updateMapData asks
 * both sources to emit again, and the marker and camera steps use mGoogleMap and mClusterManager,
 * which are assigned in onMapReady.
 */
package com.peldalia.ui.fragments.clinics;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.algo.GridBasedAlgorithm;
import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.institutions.InstitutionsDao;
import com.peldalia.datalayer.events.InstitutionsLoadedEvent;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.clinics.adapters.CategoriesAdapter;
import com.peldalia.ui.fragments.clinics.adapters.CategoriesAdapter.CategoryItem;
import com.peldalia.ui.fragments.clinics.adapters.InstitutionsSearchAdapter;
import com.peldalia.ui.fragments.clinics.adapters.holders.CategoryViewHolder;
import com.peldalia.ui.fragments.clinics.adapters.holders.InstitutionsViewHolder;
import com.peldalia.ui.fragments.clinics.markers.InstitutionMarker;
import com.peldalia.ui.fragments.clinics.markers.cluster.InstitutionClusterRenderer;
import com.peldalia.ui.fragments.clinics.models.MapData;
import com.peldalia.ui.fragments.clinics.models.MarkerData;
import com.peldalia.ui.fragments.clinics.models.UpdatingData;
import com.peldalia.ui.fragments.clinics.observables.CategoriesDataObservableOnSubscribe;
import com.peldalia.ui.fragments.clinics.observables.MapDataObservableOnSubscribe;
import com.peldalia.ui.fragments.clinics.observables.UserCountryCodeObservable;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.ui.view.CustomMapView;
import com.peldalia.utils.Logger;
import com.patloew.rxlocation.RxLocation;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * getMapAsync(this) in onCreateView hands the ready map back through the OnMapReadyCallback method
 * onMapReady.
 */
public class InstitutionCategoriesListFragment extends TabFragment implements OnMapReadyCallback {
    private static final String TAG = InstitutionCategoriesListFragment.class.getName();
    /**
     * Zoom level that showLocation uses when it animates the camera to a resolved location.
     */
    private static final float CAPITAL_CITY_ZOOM = 14;

    /**
     * Milliseconds that the country-code stream is delayed when location permission is granted, so
     * a device fix has a 1000 ms head start before firstOrError keeps whichever value comes first.
     */
    private static final long LOCATION_DEFINITION_TIMEOUT = 1000;
	
	/**
	 * Message for an empty result: shown when country mode finds zero markers in the country, or
	 * when bounds mode leaves no categories.
	 */
	private TextView tvNoResult;
    
    private CategoriesAdapter mCategoriesAdapter;

    /**
     * Inflated on its own and passed to the categories adapter rather than added to the fragment
     * layout directly; every lifecycle callback below is forwarded to it.
     */
    private CustomMapView mMap;
	/**
	 * Stays null until onMapReady runs; getMapBound checks for that, but several listeners and
	 * consumers dereference it directly.
	 */
	private GoogleMap mGoogleMap;
    /**
     * Created once, in the first onMapReady call, and reused when the map is delivered again.
     */
    private ClusterManager<InstitutionMarker> mClusterManager = null;
    /**
     * Holds every Rx subscription this fragment makes; onDestroyView clears it, and clear (unlike
     * dispose) leaves the container usable for later additions.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Created lazily and kept, so updateMapData can call update() on the same source that the
     * marker stream subscribed to.
     */
    private MapDataObservableOnSubscribe mMapDataObservableOnSubscribe;
    /**
     * Same role for the category list; the language tag passed in is only used the first time the
     * source is built.
     */
    private CategoriesDataObservableOnSubscribe mCategoriesDataObservableOnSubscribe;

    /**
     * Serves both as the adapter's click listener and as the source of the click stream in
     * createBoundsDataObservable.
     */
    private ItemClickListener mItemClickListener = null;
    private RxLocation mRxLocation;
    private LocationRequest mLocationRequest;

    /**
     * Built lazily the first time the search action expands, then reused.
     */
    private InstitutionsSearchAdapter mSearchAdapter;
    private RecyclerView rvCategoriesList;
    private TextView tvNoSearchResults;
    /**
     * Read from preferences in onCreateView, before subscribeAll needs its tag.
     */
    private AppLanguage mAppLanguage;

	public InstitutionCategoriesListFragment() { }
	
	public static InstitutionCategoriesListFragment newInstance() {
		return new InstitutionCategoriesListFragment();
	}
	
	@Override
	public void configFragment(boolean quiet) {
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.NO_ICON);
		showToolBar(true);

		if (!quiet) {
			setTitle(R.string.tabbar_map_title);

            View v = getView();
            if (v != null) {
                v.requestLayout();
            }
			updateMapData();

            App.getInstance().getAnalyticsManager().send(getActivity(), Screen.MAP_TAB);
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Runs quietly here because the data sources that updateMapData uses do not exist yet.
		configFragment(true);
        final View view = inflater.inflate(R.layout.fragment_institutions_list, container, false);

        mAppLanguage = PreferencesManager.getAppLanguage(getActivity());

        // Inflated with the root only to get layout params; attachToRoot is false.
        mMap = (CustomMapView) LayoutInflater.from(getActivity())
                .inflate(R.layout.categories_map_item_layout, (ViewGroup)view, false);

        rvCategoriesList = (RecyclerView) view.findViewById(R.id.rvCategoriesList);
        mMap.setParent(rvCategoriesList);

        // MapView requires onCreate before getMapAsync, and before the other forwarded lifecycle
        // calls.
        mMap.onCreate(null);
        mMap.getMapAsync(this);

        // A vertical, non-reversed list.
        rvCategoriesList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mCategoriesAdapter = new CategoriesAdapter(getActivity(), mMap);
        mItemClickListener = new ItemClickListener();
        mCategoriesAdapter.setCategoryClickListener(mItemClickListener);
        rvCategoriesList.setAdapter(mCategoriesAdapter);

        tvNoSearchResults = (TextView) view.findViewById(R.id.tvNoSearchResults);
        tvNoResult = (TextView) view.findViewById(R.id.tvNoResult);

        // Must exist before subscribeAll, because the categories consumer and the event handler
        // read isSearchMode from it.
        mSearchProvider = new SearchProvider();
        mSearchProvider.setProviderListener(mSearchProviderListener);

        // Balanced against the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        mRxLocation = new RxLocation(getActivity());
        // One request, at balanced power priority, is shared by the settings check and the
        // location updates.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        // Comes last because the pipelines read mAppLanguage, mItemClickListener, mRxLocation and
        // mLocationRequest, which are all set above.
        subscribeAll();

		return view;
	}

    private void subscribeAll() {
        // One shared marker stream; each consumer below subscribes to it and connect() then starts
        // the single upstream subscription.
        ConnectableObservable<List<MarkerData>> markerObservable = createMarkersDataObservable();
        subscribeMapData(markerObservable);
        subscribeCategoriesData(createDataUpdatingObservable(markerObservable));
        subscribeBoundsDataObservable(createBoundsDataObservable(markerObservable));
        // Connecting after all three consumers are attached means one upstream subscription serves
        // them all.
        markerObservable.connect();
    }

    private Observable<MapData> createDataUpdatingObservable(Observable<List<MarkerData>> markerDataObservable) {
        // combineLatest emits nothing until all three inputs have emitted once, and after that it
        // emits on every new value from any input; location fixes and camera moves share the first
        // slot through merge. Work runs on the io scheduler and results arrive on the main thread.
        return Observable
                .combineLatest(
                        Observable.merge(getLocationObservable(), createBoundsChangedObservable()),
                        markerDataObservable,
                        getCategoriesListObservable(mAppLanguage.getTag()),
                        new Function3<UpdatingData, List<MarkerData>, List<CategoryItem>, MapData>() {
                            // The first non-null country code seen is kept for the life of this
                            // function, and later codes are ignored.
                            private String countryCode = null;
                            // Plain String.compareTo on names, so the order is case-sensitive.
                            final Comparator<CategoryItem> comparator = new Comparator<CategoriesAdapter.CategoryItem>() {
                                @Override
                                public int compare(CategoryItem o1, CategoryItem o2) {
                                    return o1.getName().compareTo(o2.getName());
                                }
                            };

                            @Override
                            public MapData apply(UpdatingData updatingData,
                                                 List<MarkerData> markerData,
                                                 List<CategoryItem> categoryItems) throws Exception {

                                final MapData mapData = new MapData();

                                if (countryCode == null) {
                                    countryCode = updatingData.getCountryCode();
                                }

                                final LatLngBounds bound = updatingData.getBounds();
                                mapData.setBounds(bound);
                                mapData.setLocation(updatingData.getLocation());
                                mapData.setCountryMode(updatingData.isCountryMode());
                                // Categories default to an empty list, which is what the early
                                // return below delivers.
                                mapData.setCategories(Collections.<CategoryItem>emptyList());

                                // With no categories the result goes out without a count being
                                // set.
                                if (categoryItems.size() == 0) {
                                    return mapData;
                                }

                                // Every count is reset to zero before tallying so each pass starts
                                // fresh; items sharing an id collapse into one entry, and the last
                                // one wins.
                                Map<String, CategoryItem> categoryItemMap = new HashMap<>();
                                for (CategoryItem item : categoryItems) {
                                    item.setCount(0);
                                    categoryItemMap.put(item.getId(), item);
                                }

                                // Counted before the bounds filter, so it covers every marker in
                                // the country and not only the visible ones: with three markers in
                                // the country and one on screen, the count is 3 while the category
                                // totals add up to 1.
                                int countryMarkerCount = 0;
                                for (MarkerData data : markerData) {
                                    if (countryCode != null
                                            && countryCode.equalsIgnoreCase(data.getCountry())) {
                                        ++countryMarkerCount;
                                    }

                                    LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                                    // When the update has no bounds, every marker is counted.
                                    if (bound != null && !bound.contains(latLng)) {
                                        continue;
                                    }

                                    // Markers whose category id is not in the list are skipped.
                                    final CategoryItem categoryItem = categoryItemMap.get(data.getCategoryId());
                                    if (categoryItem != null) {
                                        categoryItem.setCount(categoryItem.getCount() + 1);
                                    }
                                }

                                mapData.setCount(countryMarkerCount);
                                // Built from the map's values, then sorted by name so the list
                                // order stays stable between passes.
                                final List<CategoryItem> items = new ArrayList<>(categoryItemMap.values());
                                Collections.sort(items, comparator);
                                mapData.setCategories(items);

                                return mapData;
                            }
                        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private Observable<List<CategoryItem>> getCategoriesListObservable(String lang) {
        // The source is built once; later calls wrap the same OnSubscribe in a new Observable, and
        // the lang argument is then ignored.
        if (mCategoriesDataObservableOnSubscribe == null) {
            mCategoriesDataObservableOnSubscribe = new CategoriesDataObservableOnSubscribe(lang);
        }

        return Observable.create(mCategoriesDataObservableOnSubscribe);
    }

    private ConnectableObservable<List<MarkerData>> createMarkersDataObservable() {
        // Same lazy single instance as the category source, keyed by the language read in
        // onCreateView.
        if (mMapDataObservableOnSubscribe == null) {
            mMapDataObservableOnSubscribe = new MapDataObservableOnSubscribe(mAppLanguage.getTag());
        }
        // create builds an ordinary Observable, and replay(1) turns it into the connectable one
        // returned here.
        return ConnectableObservable
                .create(mMapDataObservableOnSubscribe)
                // replay(1): subscribers attached with subscribeOn(io) may attach after connect() emitted
                .replay(1);
    }

    private Observable<UpdatingData> getLocationObservable() {
        // Asks for coarse and fine location together and yields one Boolean for the combined
        // grant.
        RxPermissions permissions = new RxPermissions(getActivity());
        return permissions
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Function<Boolean, ObservableSource<UpdatingData>>() {
                    @Override
                    public ObservableSource<UpdatingData> apply(Boolean isGranted) throws Exception {
                        Observable<UpdatingData> locationObservable = UserCountryCodeObservable.createObservable(getActivity());
                        if (isGranted) {
                            // Needs mGoogleMap to be assigned already, since there is no null
                            // check here.
                            mGoogleMap.setMyLocationEnabled(true);
                            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            // The device fix and the delayed country-code value race each other,
                            // and firstOrError below keeps the first to arrive.
                            return Observable.merge(
                                    createLocationObservable(),
                                    locationObservable.delay(LOCATION_DEFINITION_TIMEOUT, TimeUnit.MILLISECONDS));
                        }
                        // Without permission only the country-code stream is used.
                        return locationObservable;
                    }
                })
                .firstOrError()
                .toObservable();
    }

    private Observable<UpdatingData> createLocationObservable() {
        // Checks the location settings, resolves an address from a fix, and maps it to
        // UpdatingData carrying coordinates and a country code.
        return mRxLocation.settings()
                .check(mLocationRequest)
                .onErrorReturn(new Function<Throwable, LocationSettingsResult>() {
                    @Override
                    public LocationSettingsResult apply(Throwable throwable) throws Exception {
                        // A failed check becomes a result with code 17, and only the step below
                        // reads that code.
                        final Status status = new Status(17);
                        return new LocationSettingsResult(status, null);
                    }
                })
                .flatMapObservable(new Function<LocationSettingsResult, ObservableSource<Address>>() {
                    @Override
                    public ObservableSource<Address> apply(LocationSettingsResult locationSettingsResult) throws Exception {
                        // The code written above turns into an empty stream, so a failed settings
                        // check produces no location at all instead of an error.
                        if (locationSettingsResult.getStatus().getStatusCode() == 17) {
                            return Observable.empty();
                        }
                        return getAddressObservable();
                    }
                })
                .map(new Function<Address, UpdatingData>() {
                    @Override
                    public UpdatingData apply(Address address) throws Exception {
                        // Takes its coordinates from the geocoded address rather than from the raw
                        // fix.
                        return new UpdatingData(new LatLng(address.getLatitude(), address.getLongitude()), address.getCountryCode());
                    }
                });
    }

    private Observable<Address> getAddressObservable() {
        // Races continuous updates against the last known location; firstOrError keeps the first
        // geocoded address and disposes the rest, which also stops the updates.
        return Observable.merge(
                mRxLocation.location()
                        .updates(mLocationRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMap(new Function<Location, ObservableSource<Address>>() {
                            @Override
                            public ObservableSource<Address> apply(Location location) throws Exception {
                                return getAddressFromLocation(location);
                            }
                        }),
                mRxLocation.location()
                        .lastLocation()
                        .flatMapObservable(new Function<Location, ObservableSource<Address>>() {
                            @Override
                            public ObservableSource<Address> apply(Location location) throws Exception {
                                return getAddressFromLocation(location);
                            }
                        })
        )
                .firstOrError()
                .toObservable();
    }

    private Observable<Address> getAddressFromLocation(Location location) {
        // Geocodes one fix on the io scheduler; a geocoding failure completes empty rather than
        // failing, so one fix yields zero or one address.
        return mRxLocation.geocoding()
                .fromLocation(location)
                .onErrorComplete()
                .toObservable()
                .subscribeOn(Schedulers.io());
    }

    private Observable<UpdatingData> createBoundsChangedObservable() {
        // On subscription it installs camera listeners on mGoogleMap and emits the visible bounds
        // on every camera move. subscribeOn the main thread makes the listener setup run where the
        // map can be touched.
        return Observable
                .create(new ObservableOnSubscribe<UpdatingData>() {
                    // Country mode starts on and is turned off by the first user gesture.
                    private volatile boolean mIsCountryMode = true;
                    // Makes that switch one-way: after the first gesture, mIsCountryMode is never
                    // written again.
                    private volatile boolean mIsLocked = false;

                    @Override
                    public void subscribe(final ObservableEmitter<UpdatingData> emitter) throws Exception {
                        mGoogleMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                            @Override
                            public void onCameraMoveStarted(int i) {
                                // Only gestures count, so animations such as showLocation's leave
                                // country mode on.
                                if (i == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                                    if (!mIsLocked) {
                                        mIsCountryMode = false;
                                        mIsLocked = true;
                                    }
                                }
                            }
                        });

                        // Replaces any camera-move listener set earlier; the cluster manager is
                        // wired to the camera-idle listener instead, so the two do not conflict.
                        mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                            @Override
                            public void onCameraMove() {
                                emitter.onNext(new UpdatingData(getMapBound(), mIsCountryMode));
                            }
                        });
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    private void subscribeMapData(Observable<List<MarkerData>> markerDataObservable) {
        // Turns marker data into cluster items off the main thread, then swaps them into the
        // cluster manager on the main thread.
        mDisposable.add(
                markerDataObservable
                        .map(new Function<List<MarkerData>, List<InstitutionMarker>>() {
                            // Caches one icon per ARGB color for as long as this function lives:
                            // 50 markers in 3 colors create only 3 bitmaps.
                            private SparseArray<BitmapDescriptor> mColorDrawableDescriptors;
                            @Override
                            public List<InstitutionMarker> apply(List<MarkerData> markerData) throws Exception {
                                if (mColorDrawableDescriptors == null) {
                                    mColorDrawableDescriptors = new SparseArray<>();
                                }

                                final List<InstitutionMarker> items = new ArrayList<>();
                                for (MarkerData data : markerData) {
                                    LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                                    int color = data.getColor();
                                    String id = data.getId();
                                    String categoryId = data.getCategoryId();
                                    BitmapDescriptor bitmapDescriptor = mColorDrawableDescriptors.get(color);
                                    if (bitmapDescriptor == null) {
                                        // Tints the base marker icon and rasterizes it only on a
                                        // cache miss for this color.
                                        Drawable drawable = applyMarkerColor(R.drawable.ic_map_marker, data.getColor());
                                        bitmapDescriptor = getBitmapDescriptorFromDrawable(drawable);

                                        mColorDrawableDescriptors.put(color, bitmapDescriptor);
                                    }
                                    items.add(new InstitutionMarker(id, latLng, bitmapDescriptor, categoryId));
                                }

                                return items;
                            }
                        })
                        .onErrorReturn(new Function<Throwable, List<InstitutionMarker>>() {
                            @Override
                            public List<InstitutionMarker> apply(Throwable throwable) throws Exception {
                                return Collections.emptyList();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new io.reactivex.functions.Consumer<List<InstitutionMarker>>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull List<InstitutionMarker> markers) throws Exception {
                                // Clears every map marker and every cluster item before adding the
                                // new list, so markers from an earlier emission never linger;
                                // cluster() then re-renders.
                                mGoogleMap.clear();
                                mClusterManager.clearItems();
                                mClusterManager.addItems(markers);
                                mClusterManager.cluster();
                            }
                        })
        );
    }

    private Drawable applyMarkerColor(int drawableRes, int color) {
        // Wrapping is what lets DrawableCompat tinting work on older platform versions.
        Drawable drawable = DrawableCompat.wrap(getContext().getResources().getDrawable(drawableRes));
        DrawableCompat.setTint(drawable, color);

        return drawable;
    }

    private BitmapDescriptor getBitmapDescriptorFromDrawable(Drawable drawable) {
        // Drawn at the drawable's intrinsic size in ARGB_4444 (16 bits per pixel); createBitmap
        // throws if either size is zero or less.
        final Bitmap bitmap = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_4444);

        final Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, or the drawable paints into an empty rectangle.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void subscribeCategoriesData(Observable<MapData> categoriesDataUpdaterObservable) {
        mDisposable.add(
                categoriesDataUpdaterObservable
                        .subscribe(new io.reactivex.functions.Consumer<MapData>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull MapData mapData) throws Exception {
                                if (mapData.isCountryMode()) {
                                    if (mapData.getCount() == 0) {
                                        // The adapter keeps its previous items in this case; the
                                        // message is hidden while search is active.
                                        tvNoResult.setText(R.string.no_country_invitations);
                                        tvNoResult.setVisibility(mSearchProvider.isSearchMode() ? View.GONE : View.VISIBLE);
                                    } else {
                                        mCategoriesAdapter.setItems(mapData.getCategories());
                                        tvNoResult.setVisibility(View.GONE);
                                    }
                                    showLocation(mapData.getLocation());
                                } else {
                                    mCategoriesAdapter.setItems(mapData.getCategories());
                                    // In bounds mode this visibility does not take search mode
                                    // into account.
                                    tvNoResult.setVisibility(mapData.getCategories().size() > 0 ? View.GONE : View.VISIBLE);
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                // Errors, including an empty location race, are only logged, and
                                // the subscription ends.
                                Logger.e(TAG, throwable);
                            }
                        })
        );
    }

    private LatLngBounds getMapBound() {
        // Null until the map is ready; callers treat null as meaning no bounds.
        return mGoogleMap != null
                ? mGoogleMap.getProjection().getVisibleRegion().latLngBounds
                : null;
    }

    private void updateMapData() {
        // Both sources are asked to emit again: the new categories go into combineLatest, and the
        // new marker list reaches all three pipelines through the replay.
        mCategoriesDataObservableOnSubscribe.update();
        mMapDataObservableOnSubscribe.update();
    }

    @Override
    public void onDestroyView() {
        // Stops events and disposes every pipeline before the view goes away; the map's own
        // onDestroy is forwarded separately.
        EventBus.getDefault().unregister(this);
        mDisposable.clear();
        super.onDestroyView();
    }

    @Subscribe
    public void onInstitutionsLoadedEvent(InstitutionsLoadedEvent event) {
        // EventBus may deliver on the poster's thread, so the work moves to the UI thread because
        // it touches views and adapters.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // During search the current query is run again; otherwise the map and category
                // data are refreshed.
                if (mSearchProvider.isSearchMode()) {
                    loadSearchData(mSearchProvider.getSearchQuery(), null);
                } else {
                    updateMapData();
                }
            }
        });
    }

	//*** Search provider implementation ***//

    private SearchProvider mSearchProvider;

    /**
     * Runs the DAO query on the io scheduler and shows results on the main thread; both callers
     * pass null for description.
     */
    private void loadSearchData(String search, String description) {
        InstitutionsDao dao = App.getInstance().getDatabaseManager().daos().getInstitutionsDao();
        mDisposable.add(dao.getRxInstitutions(search, description)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<Institution>>() {
                    @Override
                    public void onSuccess(List<Institution> list) {
                        mSearchAdapter.setInstitutions(list);

                        if (list.size() > 0) {
                            tvNoSearchResults.setVisibility(View.GONE);
                        } else {
                            // An empty result shows either a no-results message or a prompt for a
                            // longer query, depending on whether the provider considers the query
                            // valid.
                            if (mSearchProvider.isQueryValid()) {
                                tvNoSearchResults.setText(R.string.no_search_results);
                            } else {
                                tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                            }
                            tvNoSearchResults.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }
                })
        );
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only the selected tab replaces the menu with the search menu.
        if (this.isSelected()) {
            menu.clear();
            inflater.inflate(R.menu.search_menu, menu);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every prepare pass re-wires the search item, so the listeners and styling are set again
        // each time the menu is prepared.
        if (!this.isSelected()) {
            return;
        }

        MenuItem item = menu.findItem(R.id.search_bar);
        if (item == null) {
            return;
        }

        MenuItemCompat.setOnActionExpandListener(item,new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // The search adapter and its click handler are built once, on the first expand.
                if (mSearchAdapter == null) {
                    mSearchAdapter = new InstitutionsSearchAdapter(getActivity());
                    mSearchAdapter.setInstitutionItemClickListener(new InstitutionsViewHolder.OnInstitutionItemClickListener() {
                        @Override
                        public void onInstitutionItemClicked(String id) {
                            addFragment(InstitutionDetailsFragment.newInstance(InstitutionCategoriesListFragment.this, id), true);
                        }
                    });

                }
                // Search mode swaps the list's adapter and hides the map, showing the prompt until
                // a query arrives.
                rvCategoriesList.setAdapter(mSearchAdapter);
                mMap.setVisibility(View.GONE);
                mSearchProvider.setCanceled(false);
                tvNoSearchResults.setVisibility(View.VISIBLE);
                tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                tvNoResult.setVisibility(View.GONE);

                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Collapsing cancels search and refreshes map data, so the category list recounts.
                mSearchProvider.setCanceled(true);
                updateMapData();
                return true;
            }
        });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(item);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        if (searchManager != null) {
            // Skipped when the search service is unavailable.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        }

        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(mQueryTextListener);
        searchView.setQueryHint(getString(R.string.search_go_hint));

        // search_plate and search_src_text are the AppCompat SearchView's internal view ids, used
        // here for styling.
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundResource(R.drawable.search_view_query_text_background);

        SearchView.SearchAutoComplete searchAutoComplete =
                (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.darkText));
        searchAutoComplete.setTextSize(15.0f);

        ImageView closeButtonImage = (ImageView) searchView.findViewById(R.id.search_close_btn);
        // Returning false lets the SearchView's own close handling still run after the prompt is
        // restored.
        closeButtonImage.setOnTouchListener((v, event) -> {
            tvNoSearchResults.setVisibility(View.VISIBLE);
            tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
            return false;
        });

        Drawable closeIcon = DrawableCompat.wrap(closeButtonImage.getDrawable());
        DrawableCompat.setTint(closeIcon, getResources().getColor(R.color.blue_1));

        // Restores an active search after the menu is rebuilt: the item expands again and the
        // query is resubmitted, with the keyboard hidden.
        if (mSearchProvider.isSearchMode()) {
            item.expandActionView();
            searchView.setQuery(mSearchProvider.getSearchQuery(), true);
            UiUtils.hideSoftKeyboard(getActivity(), searchView);
        }
    }

    private final SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit handling to the SearchView.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            // A non-empty query goes to the provider, and an empty one clears the results
            // directly.
            if (query.length() > 0) {
                mSearchProvider.refresh(query);
            } else {
                mSearchAdapter.setInstitutions(null);
            }

            return true;
        }
    };

    private SearchProvider.SearchProviderListener mSearchProviderListener = new SearchProvider.SearchProviderListener() {

        @Override
        public void onSearchChanged(boolean active, String query) {
            // The query comes from the provider rather than from the callback argument.
            if (active) {
                loadSearchData(mSearchProvider.getSearchQuery(), null);
            } else {
                tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                mSearchAdapter.setInstitutions(null);
            }
        }

        @Override
        public void onSearchCanceled() {
            // Puts the category adapter and the map back, undoing what the expand listener
            // changed.
            rvCategoriesList.setAdapter(mCategoriesAdapter);
            mMap.setVisibility(View.VISIBLE);
            tvNoSearchResults.setVisibility(View.GONE);
        }
    };

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.mGoogleMap = googleMap;
        if (mClusterManager == null) {
            mClusterManager = new ClusterManager<>(getActivity(), mGoogleMap);
            GridBasedAlgorithm<InstitutionMarker> algorithm = new GridBasedAlgorithm<>();
            mClusterManager.setAlgorithm(algorithm);

            InstitutionClusterRenderer renderer = new InstitutionClusterRenderer(getActivity(), mGoogleMap, mClusterManager);
            mClusterManager.setRenderer(renderer);

            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<InstitutionMarker>() {
                @Override
                public boolean onClusterItemClick(InstitutionMarker marker) {
                    String id = marker.getId();
                    addFragment(InstitutionDetailsFragment.newInstance(InstitutionCategoriesListFragment.this, id), true);
                    return true;
                }
            });
        }

        mGoogleMap.setOnMarkerClickListener(mClusterManager);
        mGoogleMap.setOnCameraIdleListener(mClusterManager);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMap.onStart();
    }

    @Override
    public void onStop() {
        mMap.onStop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMap.onResume();
    }

    @Override
    public void onDestroy() {
        mMap.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMap.onPause();
    }

    /**
     * ItemClickListener
     */

    private class ItemClickListener implements CategoryViewHolder.OnCategoryClickListener, ObservableOnSubscribe<Pair<String, String>> {
        /**
         * Holds the emitter from the latest subscription; only that subscriber receives clicks.
         */
        private ObservableEmitter<Pair<String, String>> mEmitter;

        @Override
        public void onCategoryClickListener(String categoryId, String categoryName) {
            // Each category click is pushed into the stream as an (id, name) pair.
            mEmitter.onNext(new Pair<>(categoryId, categoryName));
        }

        @Override
        public void subscribe(ObservableEmitter<Pair<String, String>> e) throws Exception {
            this.mEmitter = e;
        }
    }

    /**
     * Carries the clicked category, plus the box around its visible markers; the box stays null
     * when none are visible or the map is not ready.
     */
    private static class BoundsData {
        private LatLngBounds mBounds;
        private String mCategoryId;
        private String mCategoryName;

        public LatLngBounds getBounds() {
            return mBounds;
        }

        public void setBounds(LatLngBounds bounds) {
            this.mBounds = bounds;
        }

        public String getCategoryId() {
            return mCategoryId;
        }

        public void setCategoryId(String categoryId) {
            this.mCategoryId = categoryId;
        }

        public String getCategoryName() {
            return mCategoryName;
        }

        public void setCategoryName(String categoryName) {
            this.mCategoryName = categoryName;
        }
    }

    private Observable<BoundsData> createBoundsDataObservable(Observable<List<MarkerData>> markerDataObservable) {
        // Each click is paired with the most recent marker list; clicks before any list has
        // arrived are dropped.
        return Observable.create(mItemClickListener)
                .withLatestFrom(
                        markerDataObservable,
                        new BiFunction<Pair<String, String>, List<MarkerData>, BoundsData>() {
                            @Override
                            public BoundsData apply(Pair<String, String> categoryInfo, List<MarkerData> markerData) throws Exception {
                                final String categoryId = categoryInfo.first;
                                final String categoryName = categoryInfo.second;
                                final BoundsData boundsData = new BoundsData();
                                final LatLngBounds bound = getMapBound();

                                boundsData.setCategoryId(categoryId);
                                boundsData.setCategoryName(categoryName);

                                if (bound != null) {
                                    final LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                    boolean boundExists = false;
                                    for (MarkerData data : markerData) {
                                        // Null entries in the marker list are skipped.
                                        if (data == null) {
                                            continue;
                                        }
                                        LatLng latLng = new LatLng(data.getLatitude(), data.getLongitude());
                                        if (data.getCategoryId().equals(categoryId) && bound.contains(latLng)) {
                                            builder.include(latLng);
                                            boundExists = true;
                                        }
                                    }
                                    // Bounds are set only when at least one matching marker is
                                    // visible, so the builder is never built empty.
                                    if (boundExists) {
                                        boundsData.setBounds(builder.build());
                                    }
                                }

                                return boundsData;
                            }
                        });
    }

    private void subscribeBoundsDataObservable(Observable<BoundsData> boundsDataObservable) {
        mDisposable.add(
                boundsDataObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BoundsData>() {
                    @Override
                    public void onNext(BoundsData boundsData) {
                        // With a box the category fragment gets those bounds; without one it gets
                        // the current camera target and zoom, so it opens on the same view.
                        InstitutionCategoryFragment fragment;
                        final LatLngBounds boundsFromData = boundsData.getBounds();
                        if (boundsFromData != null) {
                            fragment = InstitutionCategoryFragment
                                    .newInstance(InstitutionCategoriesListFragment.this, boundsData.getCategoryId(), boundsData.getCategoryName(), boundsFromData);
                        } else {
                            final LatLng latLng = mGoogleMap.getCameraPosition().target;
                            final float zoom = mGoogleMap.getCameraPosition().zoom;

                            fragment = InstitutionCategoryFragment
                                    .newInstance(InstitutionCategoriesListFragment.this, boundsData.getCategoryId(), boundsData.getCategoryName(), latLng, zoom);
                        }
                        // The progress dialog is hidden before the category fragment is pushed.
                        hideProgressDialog();
                        addFragment(fragment, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }

                    @Override
                    public void onComplete() {
                        /* no op */
                    }
                }));
    }

    private void showLocation(LatLng latLng) {
        // A null location is a no-op; otherwise the camera animates there at CAPITAL_CITY_ZOOM.
        // The animation is not a gesture, so the camera-move stream keeps country mode on while it
        // runs.
        CameraUpdate cameraUpdate = null;
        if (latLng != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, CAPITAL_CITY_ZOOM);
        }
        if (cameraUpdate != null) {
            mGoogleMap.animateCamera(cameraUpdate);
        }
    }
}
