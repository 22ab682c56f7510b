/*
 * Shows the apps in a two-column grid through MoreAppsAdapter. Like CategoryFragment, it keeps the
 * apps in its arguments under CategoryFragment.ARG_APPS. newInstance puts them there as an
 * ArrayList copy and onCreateView reads them back, so the list is rebuilt after recreation.
 */
package fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import adapter.MoreAppsAdapter
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.app.appcenter.model.AppModel
import com.ixlefen.maker.funny.face.animated.avatar.R

/**
 * The HOME tab of the more-apps screen: the server's home apps, two a row.
 */
class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val apps = requireArguments().getSerializable(CategoryFragment.ARG_APPS) as List<AppModel>
        val recyclerView = inflater.inflate(R.layout.fragment_more_apps, container, false) as RecyclerView
        // A span count of 2 puts two apps on each row; with 5 apps the last row holds one.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = MoreAppsAdapter(requireContext(), apps)
        return recyclerView
    }

    companion object {
        fun newInstance(apps: List<AppModel>) = HomeFragment().apply {
            // A fragment made with the constructor instead of newInstance has no arguments, and
            // onCreateView then throws in requireArguments.
            arguments = Bundle().apply { putSerializable(CategoryFragment.ARG_APPS, ArrayList(apps)) }
        }
    }
}
