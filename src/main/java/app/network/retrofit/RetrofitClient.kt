/*
 * Caches Retrofit wrappers per base URL in two separate maps, one for plain calls and one whose
 * Retrofit also registers the RxJava2 call adapter. The default getters read the base URL from
 * ServerConfigSource and use an empty string when no config is present. Each keyed getter is
 * synchronized on the companion, builds a Retrofit on the shared OkHttp client with a Gson
 * converter from createGson, and returns the cached wrapper on later calls with the same URL.
 * createService relies on the lateinit client already being set and throws if it is not.
 */
package app.network.retrofit

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ld.network.base.OkhttpClientHelper
import net.torranor.ServerConfigSource
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * 具体某个项目的请求地址
 */
class RetrofitClient private constructor() {
    /**
     * Lenient parsing tolerates malformed JSON, dates are read and written with the given pattern,
     * and null fields are written as explicit JSON nulls rather than dropped.
     */
    private fun createGson(): Gson {
        return GsonBuilder().apply {
            setLenient()
            setDateFormat("yyyy-MM-dd HH:mm:ss")
            serializeNulls()
            setPrettyPrinting()// 格式化json数据
            disableHtmlEscaping()// 禁止转移html标签
        }.create()
    }

    lateinit var client: Retrofit

    fun <Service> createService(serviceClass: Class<Service>): Service {
        return client.create(serviceClass)
    }

    companion object {
        /**
         * Keys are the exact base URL strings, so the same host written with and without a
         * trailing slash gets two separate entries.
         */
        private val clients = HashMap<String, RetrofitClient>()
        private val rxClients = HashMap<String, RetrofitClient>()

        @JvmStatic
        fun getDefaultClient(): RetrofitClient {
            val baseUrl = ServerConfigSource.currentConfig()?.baseUrl.orEmpty()
            return getClient(baseUrl)
        }

        @JvmStatic
        @Synchronized
        fun getClient(baseUrl: String): RetrofitClient {
            val existClient = clients[baseUrl]
            if (existClient != null) return existClient
            val retrofitClient = RetrofitClient()
            val okHttpClient = OkhttpClientHelper.getInstance().getOkHttpClient()
            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(retrofitClient.createGson()))
                .baseUrl(baseUrl)
                .build()

            retrofitClient.client = retrofit
            clients[baseUrl] = retrofitClient
            return retrofitClient
        }

        @JvmStatic
        fun getDefaultRxClient(): RetrofitClient {
            val baseUrl = ServerConfigSource.currentConfig()?.baseUrl.orEmpty()
            return getRxClient(baseUrl)
        }

        @JvmStatic
        @Synchronized
        fun getRxClient(baseUrl: String): RetrofitClient {
            val existClient = rxClients[baseUrl]
            if (existClient != null) return existClient
            val retrofitClient = RetrofitClient()
            val okHttpClient = OkhttpClientHelper.getInstance().getOkHttpClient()
            rxClients[baseUrl] = retrofitClient
            val retrofit = Retrofit.Builder().client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    GsonConverterFactory.create(
                        retrofitClient.createGson()
                    )
                )
                .baseUrl(baseUrl)
                .build()
            retrofitClient.client = retrofit
            return retrofitClient
        }
    }
}
