package search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.prinovik.routes.model.Stop
import result.ErrorResult
import result.SuccessResult

/**
 * Makes the paging source of a stop search for [query]; each page asks [search] for the stops at
 * an offset (the page key, 0 for the first page) with the page's load size.
 */
class SearchSourceFactory(
    private val search: suspend (Int, Int, String?) -> Any?,
    private val query: String,
) : () -> PagingSource<Int, Stop> {

    override fun invoke(): PagingSource<Int, Stop> = object : PagingSource<Int, Stop>() {

        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Stop> {
            val offset = params.key ?: 0
            val limit = params.loadSize
            return when (val result = search(offset, limit, query)) {
                is ErrorResult -> LoadResult.Error(result.exception)
                else -> {
                    val stops = (if (result is SuccessResult) result.data else result) as List<Stop>
                    LoadResult.Page(
                        data = stops,
                        prevKey = if (offset == 0) null else maxOf(0, offset - limit),
                        // A short page is the last one.
                        nextKey = if (stops.size < limit) null else offset + stops.size,
                    )
                }
            }
        }

        // A refresh starts again from the first page.
        override fun getRefreshKey(state: PagingState<Int, Stop>): Int? = null
    }
}
