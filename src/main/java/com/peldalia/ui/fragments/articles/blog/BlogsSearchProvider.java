package com.peldalia.ui.fragments.articles.blog;

import com.peldalia.ui.fragments.articles.news.NewsSearchProvider;

/**
 * Search provider for blog topics.
 */
public class BlogsSearchProvider extends NewsSearchProvider {


}
