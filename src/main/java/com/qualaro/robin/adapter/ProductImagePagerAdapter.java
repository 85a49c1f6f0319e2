/*
 * Pages through a product's pictures, where each page either embeds a product video in a WebView
 * or shows an image that opens full screen in a zoomable dialog when tapped. With
 * AppConfig.showProductVideo set and a video HTML snippet at the page's index, the page wraps that
 * snippet in a small HTML document and hides the image; otherwise the image is shown. Images come
 * from the given list, falling back to the product's single image URL when the list is empty.
 * After a video page loads, an optional videoJson sets its height from an aspect ratio.
 */
package com.qualaro.robin.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.apptuse.app06423105.R;
import com.squareup.picasso.Picasso;
import com.qualaro.models.AppConfig;
import com.qualaro.models.Product;
import com.qualaro.utils.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("SetJavaScriptEnabled")
public class ProductImagePagerAdapter extends PagerAdapter
{

	Context context;
	LayoutInflater inflater;
	Product product;
	String imageUrl;
	/**
	 * The constructor replaces this initial list with its list argument, and getCount calls size()
	 * on whatever was passed.
	 */
	List<Product.ProductImage> images = new ArrayList<>();
	JSONObject videoJson;

	public ProductImagePagerAdapter(Context context, Product product, List<Product.ProductImage> list, JSONObject videoJson)
	{
		this.context = context;
		this.product = product;
		// Used as the only image whenever the image list is empty.
		imageUrl = product.getImageUrl();
		images = list;
		this.videoJson = videoJson;
	}

	@Override
	public int getCount()
	{
		// An empty image list still yields one page so the product's main image appears.
		if (images.size() > 0)
			return images.size();
		else
			return 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		ImageView imageView;

		// Each page is inflated fresh and added to the container, and destroyItem removes it, so
		// no page view is reused.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View itemView = inflater.inflate(R.layout.template_product_images, container, false);
		imageView = itemView.findViewById(R.id.product_image);

		// Stays empty unless a video snippet is found, and that later decides whether the image
		// path runs.
		String url = "";

		if (AppConfig.showProductVideo)
		{
			try
			{
				WebView webView = itemView.findViewById(R.id.webview);
				// Videos are matched to pages by index, so page 0 gets videos[0]; pages past the
				// video count get none and show their image instead.
				if (product.videos.size() > position)
				{
					url = product.videos.get(position).html;
				}
				webView.getSettings().setAllowFileAccessFromFileURLs(true);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setDomStorageEnabled(true);
				webView.getSettings().setUseWideViewPort(true);
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.getSettings().setAllowFileAccess(true);
				webView.getSettings().setAllowFileAccessFromFileURLs(true);
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

				// Only a non-empty snippet is loaded; the viewport tag and CSS cap embedded
				// elements at the page size and make iframes fill the screen height.
				if (url.length() > 0)
				{
					webView.setVisibility(View.VISIBLE);
					webView.setBackgroundColor(Color.WHITE);
					String data = "<!doctype html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\" />" +
							"<style>div,img,iframe,ul,li,p,body,table{max-width:100% !important; max-height:100% !important; margin:0px;} iframe {height:100vh; width: 100%}" +
							"</style></head><body>" + url + "</body></html>";
					webView.loadData(data, "text/html; charset=utf-8", "UTF-8");
					// The resize runs in onPageFinished, once the WebView has a measured width to
					// scale from.
					webView.setWebViewClient(new WebViewClient()
					{
						@Override
						public void onPageFinished(WebView view, String url)
						{
							super.onPageFinished(view, url);
							try{
								if( videoJson != null){
										if(videoJson.has("productVideo")){
											JSONObject productVideo = videoJson.getJSONObject("productVideo");
											// Height is width times aspectRatio, e.g. a 1000 px
											// wide view with aspectRatio 0.5625 gives 562.5, cast
											// to 562 px, centred with 25 dp margins on every side.
											// A missing key or non-numeric ratio throws, is
											// printed, and the default layout stays.
											double aspectRatio = productVideo.getDouble("aspectRatio");
											double width = view.getMeasuredWidth();
											double height = aspectRatio * width;
											RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int) height);
											int margins = Utility.dpToPx(25);
											layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
											layoutParams.setMargins(margins,margins,margins,margins);
											webView.setLayoutParams(layoutParams);
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					});
					imageView.setVisibility(View.GONE);
				}
				else
				{
					webView.setVisibility(View.GONE);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Also covers a page whose video lookup found nothing, since url is then still empty.
		if (url.length() == 0 || !AppConfig.showProductVideo)
		{
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(v -> {
				// Each tap builds a new full-screen translucent dialog whose PhotoView loads the
				// same URL this page uses: the list entry at this position, or the fallback.
				final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popup_layout);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				lp.height = WindowManager.LayoutParams.MATCH_PARENT;
				lp.gravity = Gravity.CENTER;
				dialog.getWindow().setAttributes(lp);

				PhotoView selectedImage = dialog.findViewById(R.id.selected_image);
				if (images.size() > 0)
				{
					Picasso.with(context).load(images.get(position).url).into(selectedImage);
				}
				else
				{
					Picasso.with(context).load(imageUrl).into(selectedImage);
				}

				// if button is clicked, close the custom dialog
				RelativeLayout close = dialog.findViewById(R.id.close_rel);
				close.setOnClickListener(view -> {
					dialog.dismiss();
				});
				dialog.show();
			});
		}
		try
		{
			Drawable placeHolder = Utility.getPlaceholderDrawable(context, false);
			DisplayMetrics displaymetrics = new DisplayMetrics();
			// The cast needs the context to be an Activity; otherwise the outer catch skips every
			// image load below.
			Activity activity = (Activity) context;
			activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
			int displayWidth = displaymetrics.widthPixels;
			// Target width is the screen width minus twice dpToPx(30), e.g. 1080 px with
			// dpToPx(30) at 90 px gives 900 px; onlyScaleDown leaves smaller images at their own
			// size.
			displayWidth = displayWidth - 2 * Utility.dpToPx(30);

			if (images.size() > 0)
			{
				try
				{
					// If building the resized request throws, the catch retries the same URL
					// without resize or centring.
					Picasso.with(context).load(images.get(position).url).resize(displayWidth, imageView.getMaxHeight()).placeholder(placeHolder).centerInside().error(Utility.getErrorDrawable()).onlyScaleDown().into(imageView);
				}
				catch (Exception e)
				{
					Picasso.with(context).load(images.get(position).url).placeholder(placeHolder).error(Utility.getErrorDrawable()).into(imageView);
					e.printStackTrace();
				}
			}
			else
			{
				try
				{
					Picasso.with(context).load(imageUrl).resize(displayWidth, imageView.getMaxHeight()).placeholder(placeHolder).centerInside().error(Utility.getErrorDrawable()).onlyScaleDown().into(imageView);
				}
				catch (Exception e)
				{
					Picasso.with(context).load(imageUrl).placeholder(placeHolder).error(Utility.getErrorDrawable()).into(imageView);
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		container.addView(itemView);
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{

		// Removes the page view that instantiateItem returned as this page's key object.
		container.removeView((View) object);

	}

}
