/*
 * Retrofit callback base that routes every outcome to handleSuccess or handleError for subclasses
 * to implement. onResponse passes successful responses on and turns other status codes into an
 * error code, while onFailure maps the exception type to one. Both always pass a null message. Any
 * Throwable thrown inside a subclass handler is caught and logged here, so it never propagates
 * back into Retrofit.
 */
package in.quirk.customerapp.network;

import in.quirk.customerapp.utils.LogUtils;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Error codes passed on: 65535 unknown host, 65534 socket timeout, 503 anything else
public abstract class ApiCallback<T> implements Callback<T> {

    @Override
    public void onResponse(Call<T> call, Response<T> response){

        try{
            if (response.isSuccessful()) {
                handleSuccess(call, response);
            } else if (response.code() == 65535) {
                handleError(65535, null);
            } else if (response.code() == 65534) {
                handleError(65534, null);
            }else{
                handleError(503, null);
            }
        }catch(Throwable t){
            LogUtils.logException(t);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {

        try{
            if (t instanceof UnknownHostException) {
                handleError(65535, null);
            } else if (t instanceof SocketTimeoutException) {
                handleError(65534, null);
            }else{
                handleError(503, null);
            }
        }catch(Throwable t1){
            LogUtils.logException(t1);
        }
    }

    public abstract void handleError(int errorCode, String message);

    public abstract void handleSuccess(Call<T> call, Response<T> response);

}
