/*
 * Shows one list of apps in a vertical RecyclerView driven by MoreAppsAdapter. newInstance stores
 * the apps as a serializable argument, and onCreateView reads them back from there, so the list
 * survives the fragment being recreated from its arguments.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.MoreAppsAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.app.appcenter.model.AppModel
import com.ixlefen.maker.funny.face.animated.avatar.R

/**
 * A tab of the more-apps screen: the apps of one app-center category.
 */
class CategoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The unchecked cast relies on the argument having been put by newInstance. A fragment
        // made with the bare constructor has no arguments, and requireArguments throws.
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val apps = requireArguments().getSerializable(ARG_APPS) as List<AppModel>
        val recyclerView = inflater.inflate(R.layout.fragment_more_apps, container, false) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = MoreAppsAdapter(requireContext(), apps)
        return recyclerView
    }

    companion object {
        /**
         * HomeFragment reads and writes its apps under this same key.
         */
        const val ARG_APPS = "apps"

        fun newInstance(apps: List<AppModel>) = CategoryFragment().apply {
            // ArrayList is Serializable, as putSerializable needs, and the copy detaches the
            // argument from later changes to the caller's list.
            arguments = Bundle().apply { putSerializable(ARG_APPS, ArrayList(apps)) }
        }
    }
}
