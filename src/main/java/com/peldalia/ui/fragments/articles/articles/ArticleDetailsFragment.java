/*
 * Shows one stored article by id. It reads the article, its tags and its attachment list from the
 * local database on the io scheduler, then applies each result to the views on the main thread.
 * Tapping the favourite row runs a background task that stores the flipped flag and updates the
 * icon and label on success. Tapping an attachment reloads its record and either asks the sync
 * service to download the file or opens it in the in-app PDF viewer or an external viewer.
 * EventBus attachment-loading events reload the list, and the bus and the Rx subscriptions are
 * released in onDestroyView.
 */
package com.peldalia.ui.fragments.articles.articles;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.articles.ArticlesAttachmentsDao;
import com.peldalia.datalayer.database.daos.articles.ArticlesDataDao;
import com.peldalia.datalayer.database.daos.articles.TagsDao;
import com.peldalia.datalayer.events.AttachmentLoadingEvent;
import com.peldalia.datalayer.models.articles.ArticleAttachment;
import com.peldalia.datalayer.models.articles.Tag;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.tools.pdf.PdfViewerActivity;
import com.peldalia.ui.fragments.articles.adapters.AttachmentsAdapter;
import com.peldalia.ui.fragments.articles.models.ArticleData;
import com.peldalia.ui.fragments.articles.tasks.ChanginFavouriteStatusTask;
import com.peldalia.ui.fragments.base.SubFragment;
import com.peldalia.ui.fragments.base.TabFragment;
import com.peldalia.ui.utils.ImagesManager;
import com.peldalia.ui.view.TagsLayout;
import com.peldalia.utils.Logger;
import com.peldalia.utils.RtlUtils;
import com.peldalia.utils.StorageUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ArticleDetailsFragment
	extends SubFragment
	implements
		View.OnClickListener,
		AttachmentsAdapter.OnAttachmentClickListener
{
	/**
	 * Bundle key under which both factory methods store the article id that onCreate reads back.
	 */
	private final static String ARTICLE_ID_ARG = "article_id_arg";
	private static final String TAG = ArticleDetailsFragment.class.getName();
	private static final String ENCODING = "utf-8";
	private static final String HTML_MIME_TYPE = "text/html; charset=utf-8";

	private static final String ATTACHMENT_FILE_MIME_TYPE = "application/pdf";
	private static final String ATTACHMENT_FILE_AUTHORITY = "com.peldalia.attachments.provider";

	/**
	 * Set once in onCreate and passed to every query and to the favourite task; a bundle without
	 * this key leaves it null.
	 */
	private String mArticleId = null;
	/**
	 * Filled by applyArticle so that configFragment can restore the toolbar title later; until
	 * then the title is an empty string.
	 */
	private String mCategoryName;

	private TextView tvTitle;
	private TextView tvFavouriteStatus;
	private ImageView imgPhoto;
	private ImageView imgToFavourite;
	private WebView webView;
	private TagsLayout tlTags;
	private View layAdditionContent;
	private View layAttachments;
	private AttachmentsAdapter mAttachmentsAdapter;

	/**
	 * Collects every database subscription so onDestroyView can cancel them before their callbacks
	 * touch views that no longer exist.
	 */
	private CompositeDisposable mDisposable = new CompositeDisposable();

	public ArticleDetailsFragment() {
	}

	public static ArticleDetailsFragment newInstance(String articleId) {
		ArticleDetailsFragment fragment = new ArticleDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ARTICLE_ID_ARG, articleId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the single-argument factory, but also binds the fragment to a tab fragment before
	 * the arguments are set.
	 */
	public static ArticleDetailsFragment newInstance(TabFragment tabFragment, String articleId) {
		ArticleDetailsFragment fragment = new ArticleDetailsFragment();
		fragment.setTabFragment(tabFragment);
		Bundle args = new Bundle();
		args.putString(ARTICLE_ID_ARG, articleId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// Only a missing bundle fails here; a bundle without the id key gives a null article id
		// instead.
		if (args == null){
			throw new RuntimeException("Undefined article id.");
		}

		mArticleId = args.getString(ARTICLE_ID_ARG);
	}

	@Override
	public void configFragment(boolean isLoaded) {
		setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
		showToolBar(true);
		setTitle(mCategoryName != null ? mCategoryName : "");

		if (!isLoaded) {
			loadData();
		}

		App.getInstance().getAnalyticsManager().send(getActivity(), Screen.ARTICLE_DETAIL);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing true keeps configFragment from loading data while the view fields below are
		// still unset.
		configFragment(true);
		View view = inflater.inflate(R.layout.fragment_article_details, container, false);
		
		imgPhoto = (ImageView)view.findViewById(R.id.imgPhoto);
		tvTitle = (TextView)view.findViewById(R.id.tvTitle);
		imgToFavourite = (ImageView)view.findViewById(R.id.imgToFavourite);
		tvFavouriteStatus = (TextView)view.findViewById(R.id.tvFavouriteStatus);

		view.findViewById(R.id.layToFavourite).setOnClickListener(this);

		layAttachments = view.findViewById(R.id.layAttachments);
		layAdditionContent = view.findViewById(R.id.layAdditionContent);
		webView = (WebView)view.findViewById(R.id.webView);
		// Tags and attachments stay hidden until the HTML body has finished loading, so they
		// appear only after the article text.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				layAdditionContent.setVisibility(View.VISIBLE);
			}
		});
		tlTags = (TagsLayout)view.findViewById(R.id.tlTags);

		RecyclerView rcAttachments = (RecyclerView)view.findViewById(R.id.rcAttachments);
		mAttachmentsAdapter = new AttachmentsAdapter(getActivity());
		rcAttachments.setAdapter(mAttachmentsAdapter);
		mAttachmentsAdapter.setClickListener(this);
		rcAttachments.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

		// Paired with the unregister in onDestroyView; attachment events arriving between the two
		// reload the list.
		EventBus.getDefault().register(this);
		loadData();

		return view;
	}


	/**
	 * Starts three independent queries whose results may arrive in any order; each one fills only
	 * its own views.
	 */
	private void loadData() {
		loadArticle(mArticleId);
		loadTags(mArticleId);
		refreshAttachmentsList();
	}

	private void refreshAttachmentsList() {
		loadArticleAttachments(mArticleId);
	}

	/**
	 * Reads the article's tags off the main thread; errors are only logged, which leaves the tags
	 * layout hidden.
	 */
	private void loadTags(String articleId) {
		TagsDao tagsDao = App.getInstance().getDatabaseManager().daos().getTagsDao();
		mDisposable.add(tagsDao
			.getRxTagsForArticle(articleId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableSingleObserver<List<Tag>>() {
				@Override
				public void onSuccess(List<Tag> tags) {
					applyTags(tags);
				}

				@Override
				public void onError(Throwable t) {
					Logger.e(TAG, t);
				}
			})
		);
	}

	/**
	 * Reads the article row off the main thread and hands it to applyArticle; errors are only
	 * logged.
	 */
	private void loadArticle(String articleId) {
		ArticlesDataDao articlesDataDao = App.getInstance().getDatabaseManager().daos().getArticlesDataDao();
		mDisposable.add(articlesDataDao
			.getRxById(articleId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableSingleObserver<ArticleData>() {
				@Override
				public void onSuccess(ArticleData articleData) {
					applyArticle(articleData);
				}

				@Override
				public void onError(Throwable t) {
					Logger.e(TAG, t);
				}
			})
		);
	}

	/**
	 * Also runs after every attachment-loading event, replacing the adapter's list each time.
	 */
	private void loadArticleAttachments(String articleId) {
		ArticlesAttachmentsDao articlesAttachmentsDao = App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao();
		mDisposable.add(articlesAttachmentsDao
			.getRxForArticle(articleId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableSingleObserver<List<ArticleAttachment>>() {
				@Override
				public void onSuccess(List<ArticleAttachment> articleAttachments) {
					mAttachmentsAdapter.setArticleAttachments(articleAttachments);
					// An empty list hides the section; nothing here makes it visible again if a
					// later refresh returns attachments.
					if (articleAttachments.size() == 0) {
						layAttachments.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Throwable t) {
					Logger.e(TAG, t);
				}
			})
		);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clears the menu only while this fragment's tab is selected, so other tabs keep their
		// items.
		if (isTabSelected()) {
			menu.clear();
		}
	}

	/**
	 * Handles three states in order: a download in progress, a file not yet downloaded, and a
	 * downloaded file.
	 */
	private void openAttachment(ArticleAttachment attachment) {
		// Taps during a download are ignored; the list refreshes when the loading event arrives.
		if (attachment.isFileDownloading()) {
			return;
		}

		// A first tap only requests the file by its server id; the user taps again once it is
		// downloaded.
		if (!attachment.isFileDownloaded()) {
			String attachmentId = attachment.getServerId();
			SynchronizationCommandService.loadAttachmentFile(getActivity(), attachmentId);
			return;
		}

		String attachmentFile = attachment.getFileName();
		if (attachmentFile == null) {
			showMessage(R.string.general_error_message);
			return;
		}
		openAttachmentFile(attachmentFile);
	}

	private void openAttachmentFile(String attachmentFile) {
		// The in-app viewer receives only the file name, not a full path or URI.
		if (PreferencesManager.useInternalPdfViewer(getActivity())) {
			startActivity(PdfViewerActivity.getIntent(getActivity(), attachmentFile));
			// In a modal activity the launched activity's name is recorded on the base activity.
			if (getBaseActivity().isModal()) {
				getBaseActivity().setSubActivityName(PdfViewerActivity.class.getName());
			}
			return;
		}
		// The external route resolves the name inside the session's attachments directory and
		// exposes it through a FileProvider URI, granting the chosen app read access and keeping
		// the viewer out of the back stack.
		File file = new File(getDir(), attachmentFile);
		Uri contentUri = FileProvider.getUriForFile(getActivity(), ATTACHMENT_FILE_AUTHORITY, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(contentUri, ATTACHMENT_FILE_MIME_TYPE);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NO_HISTORY);

		Intent chooserIntent = Intent.createChooser(intent, "Open File");
		try {
			startActivity(chooserIntent);
			if (getBaseActivity().isModal()) {
				getBaseActivity().setSubActivityName(chooserIntent.getPackage());
			}
		} catch (ActivityNotFoundException e) {
			Logger.e(TAG, e);
		}
	}

	private void applyTags(List<Tag> tags) {
		// Tags are appended to whatever the layout already shows.
		for (Tag tag : tags) {
			tlTags.addTag(tag.getTag());
		}
		tlTags.setVisibility(View.VISIBLE);
	}

	private void applyArticle(ArticleData article) {
		// A null result, when no row matches, leaves the whole view untouched.
		if (article == null) {
			return;
		}

		String photoUri = article.getPhoto();
		if (photoUri != null) {
			// The photo is hidden both when the article has no photo and when loading it fails.
			App.getInstance().getImagesManager().loadImage(photoUri, imgPhoto, new ImagesManager.SimpleCallback() {
				@Override
				public void onError() {
					imgPhoto.setVisibility(View.GONE);
				}
			});
		} else {
			imgPhoto.setVisibility(View.GONE);
		}

		tvTitle.setText(article.getName());

		boolean isFavourite = article.isFavourite();
		imgToFavourite.setSelected(isFavourite);
		tvFavouriteStatus.setText(isFavourite ? R.string.articles_favourite_removeaction_title : R.string.add_to_favourites_caption);

		String text;
		// Right-to-left layouts wrap the stored HTML in a document with dir="rtl"; otherwise the
		// text is loaded as stored. A null base URL is passed.
		if (!RtlUtils.isRtl(getBaseActivity())) {
			text = article.getText();
			webView.loadDataWithBaseURL(null, text, HTML_MIME_TYPE, ENCODING, null);
		} else {
			text = "<html dir=\"rtl\"><body>" + article.getText() + "</body></html>";
			webView.loadDataWithBaseURL(null, text, HTML_MIME_TYPE, ENCODING, null);
		}

		mCategoryName = article.getCategoryName();
		setTitle(mCategoryName);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.layToFavourite: {
				// The icon's selected state stands for the current favourite status, so the
				// request stores its inverse.
				boolean value = !imgToFavourite.isSelected();
				new ChanginFavouriteStatusTask(mArticleId, value) {
					@Override
					protected void onPostExecute(Boolean success) {
						// On success both the icon and the label follow the requested value; on
						// failure both keep their old state.
						if (success) {
							// Both values are the state the task stored, so the icon and the
							// label match it together.
							boolean isFavourite = value;
							boolean isSelected = value;
							imgToFavourite.setSelected(isSelected);
							tvFavouriteStatus.setText(isFavourite ? R.string.articles_favourite_removeaction_title : R.string.add_to_favourites_caption);
						} else {
							showMessage(R.string.general_error_message);
						}
					}
				}.execute();
				break;
			}
		}
	}

	@Override
	public void onAttachmentClicked(String attachmentId) {
		// Shown while the attachment record loads; loadAttachment hides it on both success and
		// error.
		showProgressDialog();
		loadAttachment(attachmentId);
	}

	private void loadAttachment(String attachmentId) {
		ArticlesAttachmentsDao articlesAttachmentsDao = App.getInstance().getDatabaseManager().daos().getArticlesAttachmentsDao();
		mDisposable.add(articlesAttachmentsDao
			.getRxAttachment(attachmentId)
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeWith(new DisposableSingleObserver<ArticleAttachment>() {
				@Override
				public void onSuccess(ArticleAttachment attachment) {
					hideProgressDialog();
					openAttachment(attachment);
				}

				@Override
				public void onError(Throwable t) {
					hideProgressDialog();
					Logger.e(TAG, t);
				}
			})
		);
	}

	/**
	 * Attachments are stored per session, so the directory depends on the current session
	 * identifier.
	 */
	public File getDir() {
		String identifier = App.getInstance().getSession().getIdentifier();
		return StorageUtils.getAttachmentsDir(getActivity(), identifier);
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		mDisposable.clear();
		super.onDestroyView();
	}

	@Subscribe
	public void onAttachmentLoadingEvent(AttachmentLoadingEvent event) {
		// The event may be posted from another thread; the reload is moved onto the UI thread,
		// with the TimerTask used only as a Runnable.
		getActivity().runOnUiThread(new TimerTask() {
			@Override
			public void run() {
				refreshAttachmentsList();
			}
		});
	}
}
