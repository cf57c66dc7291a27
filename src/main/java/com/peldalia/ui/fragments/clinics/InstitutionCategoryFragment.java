/*
 * Shows the institutions of one category on a Google map, with clustered markers tinted per
 * institution color, and in a list of those inside the visible map area, with a text search that
 * swaps the list for database results. Nothing is loaded until the map is ready: onMapReady sets
 * up the cluster manager and calls subscribeAll, which builds one replaying connectable stream of
 * marker data from a single MapDataObservableOnSubscribe. One branch of that stream turns the data
 * into cluster items; the other combines it with a one-time location fix and camera-idle bounds to
 * build list rows. updateMapData pushes a reload through the shared source when the fragment is
 * shown again, when a sync-finished event arrives outside search mode and when search collapses.
 * Every subscription sits in one CompositeDisposable that onDestroyView clears, just after it
 * unregisters from the event bus.
 */
package com.peldalia.ui.fragments.clinics;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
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
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.peldalia.datalayer.location.LocationsManager;
import com.peldalia.datalayer.models.institutions.Institution;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.fragments.clinics.adapters.InstitutionsAdapter;
import com.peldalia.ui.fragments.clinics.adapters.InstitutionsSearchAdapter;
import com.peldalia.ui.fragments.clinics.adapters.holders.InstitutionsViewHolder;
import com.peldalia.ui.fragments.clinics.markers.InstitutionMarker;
import com.peldalia.ui.fragments.clinics.markers.cluster.InstitutionClusterRenderer;
import com.peldalia.ui.fragments.clinics.models.MarkerData;
import com.peldalia.ui.fragments.clinics.models.UpdatingData;
import com.peldalia.ui.fragments.clinics.observables.MapDataObservableOnSubscribe;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observables.ConnectableObservable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The fragment is its own map-ready callback, list item click listener and pull-to-refresh
 * listener. Map readiness, row taps and swipes all lead back into this class: row taps open the
 * detail fragment, and swipes start a sync.
 */
public class InstitutionCategoryFragment extends SubFragment implements OnMapReadyCallback, InstitutionsViewHolder.OnInstitutionItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = InstitutionCategoryFragment.class.getName();
    /**
     * Bundle keys for the arguments. Each factory writes only one way to place the first camera,
     * either center plus zoom or bounds.
     */
    private static final String CATEGORY_ID_ARG = "category_id_arg";
    private static final String CATEGORY_NAME_ARG = "category_name_arg";
    private static final String CENTER_ARG = "center_arg";
    private static final String ZOOM_ARG = "zoom_arg";
    private static final String BOUNDS_ARG = "bounds_arg";
    /**
     * Padding in pixels passed to newLatLngBounds, so markers on the edge of the given bounds are
     * not drawn against the map border.
     */
    private static final int BOUNDS_PADDING = 50;
    private String mCategoryId;
    private String mCategoryName;
    private LatLngBounds mBounds;
    private LatLng mCenter;
    /**
     * Read with Bundle.getFloat, so it is 0 when the bounds factory was used; onMapReady then
     * ignores it because mBounds is set.
     */
    private float mZoom;
    private RecyclerView rvInstitutionsList;
    private GoogleMap mGoogleMap;
    /**
     * Stays null until onMapReady. Once built it is kept, so a later onMapReady reuses the same
     * manager, renderer and click listener.
     */
    private ClusterManager<InstitutionMarker> mClusterManager = null;
    private InstitutionsAdapter mInstitutionsAdapter;
    private CustomMapView mMap;
    private SearchProvider mSearchProvider;
    private InstitutionsSearchAdapter mSearchAdapter;
    private TextView tvNoSearchResults;
    private TextView tvNoResult;
    private SwipeRefreshLayout laySwipeRefresh;
    private RxLocation mRxLocation;
    private LocationRequest mLocationRequest;
    /**
     * Built lazily in createMarkersDataObservable and then kept for the fragment's lifetime, so
     * updateMapData always reaches the source behind whichever stream is connected.
     */
    private MapDataObservableOnSubscribe mMapDataObservableOnSubscribe;
    /**
     * Emptied with clear() rather than dispose(), so the same container still accepts new
     * subscriptions after the view is rebuilt.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    private AppLanguage mAppLanguage;
    /**
     * Callbacks from SearchProvider after it has checked the query. When the query is valid, the
     * query is read back from the provider instead of from term and looked up in the database.
     * When it is not valid, the hint to type more characters is shown and the result list is
     * emptied.
     */
    private SearchProvider.SearchProviderListener mSearchProviderListener = new SearchProvider.SearchProviderListener() {
        @Override
        public void onSearchChanged(boolean validated, String term) {
            if (validated) {
                loadSearchData(mSearchProvider.getSearchQuery(), mCategoryId);
            } else {
                tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                mSearchAdapter.setInstitutions(null);
            }
        }

        // Leaving search puts the category adapter back and shows the map again. The map view is
        // handed to InstitutionsAdapter, so which adapter is set decides whether the map appears
        // with the list.
        @Override
        public void onSearchCanceled() {
            rvInstitutionsList.setAdapter(mInstitutionsAdapter);
            mMap.setVisibility(View.VISIBLE);
            tvNoSearchResults.setVisibility(View.GONE);
        }
    };

    /**
     * Each non-empty change goes to the provider, which decides validity and answers through
     * onSearchChanged. An empty query clears the results directly, without asking the provider.
     * onQueryTextChange returns true to mark the change as handled. onQueryTextSubmit returns
     * false, so SearchView runs its default submit action.
     */
    private final SearchView.OnQueryTextListener mQueryTextListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String query) {
            if (query.length() > 0) {
                mSearchProvider.refresh(query);
            } else {
                mSearchAdapter.setInstitutions(null);
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }
    };


    /**
     * Factory for a first camera given by a center and zoom level; onMapReady turns them into
     * newLatLngZoom.
     */
    public static InstitutionCategoryFragment newInstance(TabFragment tabFragment, String category_id,
                                                          String category_name, LatLng center, float zoom) {
        InstitutionCategoryFragment fragment = new InstitutionCategoryFragment();
        fragment.setTabFragment(tabFragment);
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_ARG, category_id);
        args.putString(CATEGORY_NAME_ARG, category_name);
        args.putParcelable(CENTER_ARG, center);
        args.putFloat(ZOOM_ARG, zoom);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory for a first camera that fits the given bounds. onMapReady checks mBounds first, so
     * bounds win if both kinds of argument were ever present.
     */
    public static InstitutionCategoryFragment newInstance(TabFragment tabFragment, String category_id,
                                                          String category_name, LatLngBounds bounds) {
        InstitutionCategoryFragment fragment = new InstitutionCategoryFragment();
        fragment.setTabFragment(tabFragment);
        Bundle args = new Bundle();
        args.putString(CATEGORY_ID_ARG, category_id);
        args.putString(CATEGORY_NAME_ARG, category_name);
        args.putParcelable(BOUNDS_ARG, bounds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads all five keys whichever factory was used. Missing parcelables come back null and a
        // missing zoom comes back 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCategoryId = bundle.getString(CATEGORY_ID_ARG);
            mCategoryName = bundle.getString(CATEGORY_NAME_ARG);
            mBounds = bundle.getParcelable(BOUNDS_ARG);
            mCenter = bundle.getParcelable(CENTER_ARG);
            mZoom = bundle.getFloat(ZOOM_ARG);
        }
    }

    @Override
    public void configFragment(boolean onCreateView) {
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        setTitle(mCategoryName);
        showToolBar(true);

        if (!onCreateView) {
            View parentView = getView();

            if (parentView != null) {
                parentView.getParent().requestLayout();
            }

            updateMapData();
        }

        App.getInstance().getAnalyticsManager().send(getActivity(), Screen.INSTITUTION_CATEGORY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        configFragment(true);
        View rootView = inflater.inflate(R.layout.fragment_institution_category, container, false);

        mAppLanguage = PreferencesManager.getAppLanguage(getActivity());

        // Inflating with rootView as parent gives the map view its layout params, but attachToRoot
        // false leaves its placement to the adapter.
        mMap = (CustomMapView) LayoutInflater.from(getActivity()).inflate(R.layout.category_map_item_layout, (ViewGroup) rootView, false);

        rvInstitutionsList = rootView.findViewById(R.id.rvClinicsList);

        mMap.setParent(rvInstitutionsList);
        // MapView needs its host to forward lifecycle calls, starting with onCreate, before the
        // map can be requested; the later calls are forwarded in onStart through onDestroy.
        mMap.onCreate(savedInstanceState);
        // The map arrives later in onMapReady. Until then mGoogleMap and mClusterManager are null
        // and no data stream exists.
        mMap.getMapAsync(this);

        rvInstitutionsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mInstitutionsAdapter = new InstitutionsAdapter(getActivity(), mMap);
        mInstitutionsAdapter.setInstitutionItemClickListener(this);
        rvInstitutionsList.setAdapter(mInstitutionsAdapter);

        tvNoSearchResults = rootView.findViewById(R.id.tvNoSearchResults);
        tvNoResult = rootView.findViewById(R.id.tvNoResult);

        mSearchProvider = new SearchProvider();
        mSearchProvider.setProviderListener(mSearchProviderListener);

        laySwipeRefresh = rootView.findViewById(R.id.laySwipeRefresh);
        laySwipeRefresh.setOnRefreshListener(this);

        EventBus.getDefault().register(this);

        mRxLocation = new RxLocation(getActivity());
        // Balanced power priority. The same request is used for both the location settings check
        // and the location updates.
        mLocationRequest = LocationRequest.create().setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        return rootView;
    }

    /**
     * Both branches must subscribe before connect(), because connect() is what starts the single
     * shared source. The connectable stream also replays its latest list to subscribers that
     * attach late. Each call makes a new connectable stream, but it wraps the same
     * MapDataObservableOnSubscribe instance.
     */
    private void subscribeAll() {
        ConnectableObservable<List<MarkerData>> baseMarkersObservable = createMarkersDataObservable();
        subscribeMapData(baseMarkersObservable);
        Observable<List<InstitutionsAdapter.InstitutionItem>> institutionsObservable = createInstitutionsDataObservable(baseMarkersObservable);
        subscribeInstitutionsData(institutionsObservable);
        baseMarkersObservable.connect();
    }

    /**
     * Turns each marker-data list into cluster items and replaces everything on the map with them.
     * Tinted marker bitmaps are cached by color for as long as this subscription lives.
     */
    private void subscribeMapData(Observable<List<MarkerData>> baseMarkersObservable) {
        Consumer<List<InstitutionMarker>> consumerDataObserver =
                new Consumer<List<InstitutionMarker>>() {
                    @Override
                    public void accept(List<InstitutionMarker> institutionMarkers) throws Exception {
                        // The map is cleared first, then the old cluster items are dropped and the
                        // new ones added. cluster() is needed so the renderer draws the new set;
                        // without it the added items stay off the map.
                        mGoogleMap.clear();
                        mClusterManager.clearItems();
                        mClusterManager.addItems(institutionMarkers);
                        mClusterManager.cluster();
                    }
                };

        mDisposable.add(baseMarkersObservable
                .map(
                        new Function<List<MarkerData>, List<InstitutionMarker>>() {
                            // Cache keyed by the color int. For example, 30 institutions in 2
                            // colors make only 2 tinted bitmaps, and every other marker reuses one
                            // of them.
                            private SparseArray<BitmapDescriptor> mColorDrawableDescriptors = new SparseArray<>();

                            @Override
                            public List<InstitutionMarker> apply(List<MarkerData> data) throws Exception {
                                final List<InstitutionMarker> markers = new ArrayList<>();

                                for (MarkerData m : data) {
                                    InstitutionMarker marker;
                                    LatLng pos = new LatLng(m.getLatitude(), m.getLongitude());
                                    int color = m.getColor();
                                    String id = m.getId();
                                    String categoryId = m.getCategoryId();

                                    // SparseArray.get returns null for a color not seen yet, which
                                    // is what sends it through tint and rasterizing once.
                                    BitmapDescriptor bitmapDescriptor = mColorDrawableDescriptors.get(color);

                                    if (bitmapDescriptor == null) {
                                        Drawable coloredMarker = applyMarkerColor(R.drawable.ic_map_marker, m.getColor());
                                        bitmapDescriptor = getBitmapDescriptorFromDrawable(coloredMarker);

                                        mColorDrawableDescriptors.put(color, bitmapDescriptor);
                                    }

                                    marker = new InstitutionMarker(id, pos, bitmapDescriptor, categoryId);
                                    markers.add(marker);
                                }
                                return markers;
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
                .subscribe(consumerDataObserver));
    }

    private Observable<List<InstitutionsAdapter.InstitutionItem>> createInstitutionsDataObservable(Observable<List<MarkerData>> baseMarkersObservable) {
        // combineLatest waits until both inputs have emitted at least once. The location side may
        // never emit, for example when permission is denied, so it is merged with camera-idle
        // bounds and either one can start the list. Example: camera bounds B and a list of 10
        // institutions, 4 of them inside B, give 4 rows.
        return Observable
                .combineLatest(
                        Observable.merge(getLocationObservable(), createBoundsChangedObservable()),
                        baseMarkersObservable,
                        new BiFunction<UpdatingData, List<MarkerData>, List<InstitutionsAdapter.InstitutionItem>>() {
                            // Items are built once per institution id, and once more when the
                            // first location arrives, and are reused on every other emission.
                            private final Map<String, InstitutionsAdapter.InstitutionItem> mItemsMap = new HashMap<>();
                            // Only the first non-null location is ever kept; later fixes do not
                            // change distances that were already computed.
                            private LatLng location = null;
                            private LatLngBounds lastBounds = null;

                            @Override
                            public List<InstitutionsAdapter.InstitutionItem> apply(UpdatingData updatingData, List<MarkerData> markers) throws Exception {
                                // Values from the location stream are built with null bounds, and
                                // camera values carry the visible region, so null here means a
                                // location-only update.
                                LatLngBounds bounds = updatingData.getBounds();

                                // A location-only value keeps the last camera bounds.
                                if (bounds == null) {
                                    bounds = lastBounds;
                                } else {
                                    lastBounds = bounds;
                                }

                                if (location == null) {
                                    location = updatingData.getLocation();
                                    // Items cached without a distance are rebuilt with it.
                                    if (location != null) {
                                        mItemsMap.clear();
                                    }
                                }

                                final List<InstitutionsAdapter.InstitutionItem> data = new ArrayList<>();

                                // With no camera bounds received yet the result is an empty
                                // list, which shows the no-results text.
                                if (bounds != null) {
                                    for (MarkerData marker : markers) {
                                        final String id = marker.getId();
                                        // A cached item wins over new marker data for the same id.
                                        // A reload that changes the name or address of an existing
                                        // id shows the older values until the cache is emptied by
                                        // the first location.
                                        InstitutionsAdapter.InstitutionItem item = mItemsMap.get(id);

                                        if (item == null) {
                                            double lat = marker.getLatitude();
                                            double lng = marker.getLongitude();
                                            item = new InstitutionsAdapter.InstitutionItem();
                                            item.setName(marker.getName());
                                            item.setId(marker.getId());
                                            item.setLatitude(lat);
                                            item.setLongitude(lng);
                                            item.setAddress(marker.getAddress());

                                            if (location != null) {
                                                LatLng instituionLocation = new LatLng(lat, lng);
                                                // The distance is set only when getDistance returns
                                                // zero or more; a negative result leaves the item's
                                                // distance as it was. Without a location the
                                                // distance is set to -1.
                                                float distance = LocationsManager.getDistance(location, instituionLocation);

                                                if (distance >= 0) {
                                                    item.setDistance(distance);
                                                }
                                            } else {
                                                item.setDistance(-1);
                                            }


                                            mItemsMap.put(id, item);
                                        }

                                        // The position comes from the item, but it matches the
                                        // marker, because the item was built from marker data with
                                        // the same id.
                                        final LatLng itemPos = new LatLng(item.getLatitude(), item.getLongitude());

                                        // Institutions outside the visible region are skipped for
                                        // this emission but stay cached, so panning back to them
                                        // reuses their items.
                                        if (!bounds.contains(itemPos)) {
                                            continue;
                                        }

                                        data.add(item);
                                    }
                                }
                                return data;
                            }
                        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The adapter gets the list even when it is empty, so old rows disappear while the no-results
     * text is shown. An error is only logged, and the list stops updating because the stream has
     * ended.
     */
    private void subscribeInstitutionsData(Observable<List<InstitutionsAdapter.InstitutionItem>> observerData) {
        mDisposable.add(observerData
                .subscribeWith(new DisposableObserver<List<InstitutionsAdapter.InstitutionItem>>() {
                    @Override
                    public void onNext(List<InstitutionsAdapter.InstitutionItem> institutionItems) {
                        if (institutionItems.size() == 0) {
                            tvNoResult.setText(R.string.no_search_results);
                            tvNoResult.setVisibility(View.VISIBLE);
                        } else {
                            tvNoResult.setVisibility(View.GONE);
                        }
                        mInstitutionsAdapter.setItems(institutionItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private Observable<UpdatingData> createBoundsChangedObservable() {
        // The listener is installed only on subscription, and it replaces any camera-idle listener
        // already on the map. It therefore forwards onCameraIdle to the cluster manager itself, so
        // clusters still regroup after zooming. The stream never completes. Its first value comes
        // when the camera comes to rest after the first move, including the animation started in
        // onMapReady.
        return Observable
                .create(new ObservableOnSubscribe<UpdatingData>() {
                    @Override
                    public void subscribe(final ObservableEmitter<UpdatingData> emitter) throws Exception {
                        mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                            @Override
                            public void onCameraIdle() {
                                mClusterManager.onCameraIdle();
                                // Carries the region visible right now; getMapBound is not null
                                // here because the listener is only installed once mGoogleMap is
                                // set.
                                emitter.onNext(new UpdatingData(getMapBound(), false));
                            }
                        });
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private ConnectableObservable<List<MarkerData>> createMarkersDataObservable() {
        // Language tag and category id are fixed when the source is first built, and they are not
        // read again for later streams.
        if (mMapDataObservableOnSubscribe == null) {
            mMapDataObservableOnSubscribe = new MapDataObservableOnSubscribe(mAppLanguage.getTag(), mCategoryId);
        }
        return ConnectableObservable
                .create(mMapDataObservableOnSubscribe)
                // replay(1): subscribers attached with subscribeOn(io) may attach after connect() emitted
                .replay(1);
    }

    private Observable<UpdatingData> getLocationObservable() {
        // RxPermissions emits true only if both location permissions are granted. If so, the
        // my-location layer and button are enabled and one location fix follows. If not, an empty
        // stream ends this side of the merge, leaving only camera bounds to drive the list.
        return new RxPermissions(getActivity())
                .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .observeOn(AndroidSchedulers.mainThread())
                .switchMap(new Function<Boolean, ObservableSource<UpdatingData>>() {
                    @Override
                    public ObservableSource<UpdatingData> apply(Boolean granted) throws Exception {
                        if (granted) {
                            mGoogleMap.setMyLocationEnabled(true);
                            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            return createLocationObservable();
                        } else {
                            return Observable.empty();
                        }
                    }
                });
    }

    private Observable<UpdatingData> createLocationObservable() {
        // Any error from the settings check is turned into a result with status code 17. Both that
        // and a real result with the same code end in an empty stream; every other status goes on
        // to fetch a location. Each Location becomes UpdatingData with null bounds.
        return mRxLocation
                .settings()
                .check(mLocationRequest)
                .onErrorReturn(new Function<Throwable, LocationSettingsResult>() {
                    @Override
                    public LocationSettingsResult apply(Throwable throwable) throws Exception {
                        // status code 17 marks a failed settings check
                        Status status = new Status(17);
                        return new LocationSettingsResult(status, null);
                    }
                })
                .flatMapObservable(
                        new Function<LocationSettingsResult, ObservableSource<Location>>() {
                            @Override
                            public ObservableSource<Location> apply(LocationSettingsResult locationSettingsResult) throws Exception {
                                if (locationSettingsResult.getStatus().getStatusCode() == 17) {
                                    return Observable.empty();
                                } else {
                                    return getLocationsObservable();
                                }
                            }
                        })
                .map(new Function<Location, UpdatingData>() {
                    @Override
                    public UpdatingData apply(Location location) throws Exception {
                        return new UpdatingData(new LatLng(location.getLatitude(), location.getLongitude()), null);
                    }
                });
    }

    private Observable<Location> getLocationsObservable() {
        // Starts continuous updates and the last known location together and keeps whichever comes
        // first. firstOrError then unsubscribes from both, so the list gets one reading and
        // location updates stop. If both end without a location, the stream signals an error.
        return Observable
                .merge(
                        mRxLocation
                                .location()
                                .updates(mLocationRequest)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()),
                        mRxLocation
                                .location()
                                .lastLocation()
                                .toObservable()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()))
                .firstOrError()
                .toObservable();
    }

    private LatLngBounds getMapBound() {
        // Returns null until the map is ready; otherwise the corners of the current projection's
        // visible region.
        return mGoogleMap != null ? mGoogleMap.getProjection().getVisibleRegion().latLngBounds : null;
    }

    /**
     * Does nothing until subscribeAll() has run, since mMapDataObservableOnSubscribe is created there.
     */
    private void updateMapData() {
        if (mMapDataObservableOnSubscribe != null) {
            mMapDataObservableOnSubscribe.update();
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        mDisposable.clear();

        super.onDestroyView();
    }

    @Subscribe
    public void onInstitutionsLoadedEvent(InstitutionsLoadedEvent event) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (laySwipeRefresh.isRefreshing()) {
                    laySwipeRefresh.setRefreshing(false);
                }

                if (mSearchProvider.isSearchMode()) {
                    loadSearchData(mSearchProvider.getSearchQuery(), mCategoryId);
                } else {
                    updateMapData();
                }
            }
        });
    }

    private void loadSearchData(String term, String categoryId) {
        // The DAO query runs on an io thread and delivers on the main thread. With no matches, the
        // message depends on isQueryValid: a valid query shows no results, and a short one shows
        // the hint to type more characters.
        InstitutionsDao institutionsDao = App.getInstance().getDatabaseManager().daos().getInstitutionsDao();
        mDisposable.add(
                institutionsDao.getRxInstitutions(term, categoryId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<List<Institution>>() {
                            @Override
                            public void onSuccess(List<Institution> institutions) {
                                mSearchAdapter.setInstitutions(institutions);
                                if (institutions.size() > 0) {
                                    tvNoSearchResults.setVisibility(View.GONE);
                                } else {
                                    tvNoSearchResults.setVisibility(View.VISIBLE);
                                    if (mSearchProvider.isQueryValid()) {
                                        tvNoSearchResults.setText(R.string.no_search_results);
                                    } else {
                                        tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                                    }
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(TAG, e);
                            }
                        }));
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        if (isTabSelected()) {
            menu.clear();
            inflater.inflate(R.menu.search_menu, menu);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        if (isTabSelected()) {
            final MenuItem searchItem = menu.findItem(R.id.search_bar);

            if (searchItem == null) return;

            MenuItemCompat.setOnActionExpandListener(searchItem,
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            if (mSearchAdapter == null) {
                                mSearchAdapter = new InstitutionsSearchAdapter(getActivity());
                                mSearchAdapter.setInstitutionItemClickListener(new InstitutionsViewHolder.OnInstitutionItemClickListener() {
                                    @Override
                                    public void onInstitutionItemClicked(String id) {
                                        addFragment(InstitutionDetailsFragment.newInstance(getTabFragment(), id), true);
                                    }
                                });
                            }
                            // Expanding swaps in the search adapter and hides the map and the
                            // category no-results text. It starts with the hint shown, because no
                            // query has been run yet.
                            rvInstitutionsList.setAdapter(mSearchAdapter);
                            mMap.setVisibility(View.GONE);
                            mSearchProvider.setCanceled(false);
                            tvNoResult.setVisibility(View.GONE);
                            tvNoSearchResults.setVisibility(View.VISIBLE);
                            tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            // Collapsing marks the provider as canceled and reloads the category
                            // data, so the list is current after search ends.
                            mSearchProvider.setCanceled(true);

                            updateMapData();
                            return true;
                        }
                    });

            SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

            if (searchManager != null) {
                // Links the SearchView to the activity's searchable configuration when the system
                // search service is available.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            }

            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(mQueryTextListener);
            searchView.setQueryHint(getString(R.string.search_go_hint));
            // search_plate, search_src_text and search_close_btn are the internal view ids of the
            // AppCompat SearchView, used here to restyle its field and close button.
            searchView.findViewById(R.id.search_plate).
                    setBackgroundResource(R.drawable.search_view_query_text_background);


            SearchView.SearchAutoComplete searchAutoCompleteTextView =
                    (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);

            searchAutoCompleteTextView.setHintTextColor(getResources().getColor(R.color.darkText));
            searchAutoCompleteTextView.setTextSize(15);

            ImageView searchCloseButton = (ImageView) searchView.findViewById(R.id.search_close_btn);

            searchCloseButton.setOnTouchListener(
                    (v, event) -> {
                        tvNoSearchResults.setVisibility(View.VISIBLE);
                        tvNoSearchResults.setText(R.string.enter_more_than_2_characters);
                        return false;
                    }
            );

            Drawable icon = searchCloseButton.getDrawable();
            // Wrapping before setTint lets DrawableCompat apply the tint on platform versions
            // without native drawable tinting.
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, getResources().getColor(R.color.blue_1));

            // When the menu is rebuilt while search is still active, the action view is expanded
            // and the stored query is submitted again, with the keyboard kept hidden.
            if (mSearchProvider.isSearchMode()) {
                searchItem.expandActionView();
                searchView.setQuery(mSearchProvider.getSearchQuery(), true);
                UiUtils.hideSoftKeyboard(getActivity(), searchView);
            }
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Logger.i(TAG, "-> onMapReady");
        mGoogleMap = map;

        if (mClusterManager == null) {
            mClusterManager = new ClusterManager<>(getActivity(), mGoogleMap);
            GridBasedAlgorithm<InstitutionMarker> algorithm =
                    new GridBasedAlgorithm<>();
            mClusterManager.setAlgorithm(algorithm);

            InstitutionClusterRenderer clusterRenderer = new InstitutionClusterRenderer(getActivity(), mGoogleMap, mClusterManager);
            mClusterManager.setRenderer(clusterRenderer);
            mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<InstitutionMarker>() {
                @Override
                public boolean onClusterItemClick(InstitutionMarker item) {
                    final String id = item.getId();
                    addFragment(InstitutionDetailsFragment.newInstance(getTabFragment(), id), true);
                    return true;
                }
            });
        }

        // ClusterManager is itself a marker click listener. Setting it here routes marker taps to
        // onClusterItemClick, which opens the detail fragment.
        mGoogleMap.setOnMarkerClickListener(mClusterManager);

        CameraUpdate camera;

        // Bounds take priority; otherwise the center and zoom from the first factory are used.
        if (mBounds != null) {
            camera = CameraUpdateFactory.newLatLngBounds(mBounds, BOUNDS_PADDING);
        } else {
            camera = CameraUpdateFactory.newLatLngZoom(mCenter, mZoom);
        }

        mGoogleMap.animateCamera(camera);

        // Either permission already granted turns on the my-location layer right away, without
        // waiting for the permission request in the location stream.
        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        }

        // The data pipeline is built here, since its subscribers need the map and cluster manager.
        subscribeAll();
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

    @Override
    public void onInstitutionItemClicked(String id) {
        addFragment(InstitutionDetailsFragment.newInstance(getTabFragment(), id), true);
    }

    @Override
    public void onRefresh() {
        SynchronizationCommandService.syncInstitutionsData(getActivity());
    }

    private Drawable applyMarkerColor(int markerId, int color) {
        // The marker resource is wrapped and tinted with the given color through DrawableCompat,
        // so one drawable resource can serve every institution color.
        Drawable marker = DrawableCompat.wrap(getActivity().getResources().getDrawable(markerId));
        DrawableCompat.setTint(marker, color);
        return marker;
    }

    private BitmapDescriptor getBitmapDescriptorFromDrawable(Drawable drawable) {
        // Draws the drawable into a bitmap of its intrinsic size and wraps it for the map.
        // ARGB_4444 uses 2 bytes per pixel, so a 48 by 48 drawable becomes a 4608-byte bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
