/*
 * Lists AppModel rows in a RecyclerView, each showing icon, name and a rating/install line. The
 * list is read by index and never changed here, so callers must notify the adapter themselves if
 * the list they passed changes.
 */
package adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.app.appcenter.model.AppModel
import com.ixlefen.maker.funny.face.animated.avatar.R

/**
 * The maker's apps as rows (icon, name, rating and installs); a tap opens the app's store page.
 */
class MoreAppsAdapter(private val context: Context, private val data: List<AppModel>) :
    RecyclerView.Adapter<MoreAppsAdapter.ViewHolder>() {

    /**
     * Looks up the three child views once per inflated row so that binding does no lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivIcon: ImageView = view.findViewById(R.id.iv_app_icon)
        val tvName: TextView = view.findViewById(R.id.tv_app_name)
        val tvInfo: TextView = view.findViewById(R.id.tv_app_info)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = data[position]
        holder.tvName.text = app.name
        // For example, star "4.5" and installedRange "1M+" show as "4.5 ★  1M+", with two spaces
        // after the star.
        holder.tvInfo.text = "${app.star} ★  ${app.installedRange}"
        Glide.with(context).load(app.icon).into(holder.ivIcon)
        holder.itemView.setOnClickListener {
            // appLink is parsed as is and handed to whichever app handles ACTION_VIEW for it.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(app.appLink)))
        }
    }

    override fun getItemCount() = data.size
}
