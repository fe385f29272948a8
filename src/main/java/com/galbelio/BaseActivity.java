/*
 * ListFragment base that gives subclasses the shared ImageLoader instance as imageLoader.
 */
package com.galbelio;

import androidx.fragment.app.ListFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

public class BaseActivity extends ListFragment {
	   protected ImageLoader imageLoader = ImageLoader.getInstance();
}
