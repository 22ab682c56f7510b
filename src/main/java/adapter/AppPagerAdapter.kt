/*
 * Builds one page per AppModel on demand and removes it when the pager drops it. The inflated page
 * view is itself the key object the pager tracks. Share and close are passed back to the host
 * through the two callbacks.
 */
package adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.example.app.appcenter.model.AppModel
import com.ixlefen.maker.funny.face.animated.avatar.R

/**
 * One page per app (banner and name; a tap opens its store page) with a share and a close control.
 */
class AppPagerAdapter(
    private val activity: Activity,
    private val data: List<AppModel>,
    private val onShare: () -> Unit,
    private val onClose: () -> Unit
) : PagerAdapter() {

    override fun getCount() = data.size

    /**
     * instantiateItem returns the page view itself, so a page matches its key only by being that
     * same object.
     */
    override fun isViewFromObject(view: View, `object`: Any) = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val app = data[position]
        val page = LayoutInflater.from(activity).inflate(R.layout.item_app_pager, container, false)
        page.findViewById<TextView>(R.id.tv_app_name).text = app.name
        Glide.with(activity).load(app.banner).into(page.findViewById<ImageView>(R.id.iv_app_banner))
        // The share and close buttons have their own listeners and take those taps; a tap anywhere
        // else on the page opens appLink.
        page.setOnClickListener { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.appLink))) }
        page.findViewById<View>(R.id.iv_share).setOnClickListener { onShare() }
        page.findViewById<View>(R.id.iv_close).setOnClickListener { onClose() }
        // PagerAdapter leaves adding the page to the adapter, so without this the page would never
        // appear.
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The key is the page view returned by instantiateItem, so it can be removed from the
        // container directly.
        container.removeView(`object` as View)
    }
}
