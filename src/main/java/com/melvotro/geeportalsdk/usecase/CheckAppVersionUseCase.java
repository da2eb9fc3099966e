/*
 * Asks a remote version endpoint whether a newer app release exists and reports the answer to an
 * observer on the main thread. execute runs runner in the background, and runner calls the API
 * with the device language in the query. The ApiExecutor then calls apiComplete or apiError. A
 * valid response is parsed and compared with the installed package version. Only a newer version
 * produces newerVersionAvailable; every other outcome produces newerVersionNotFound. After one
 * newer version has been reported, later runs skip the network call and report none.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.api.ApiExecutor;
import com.melvotro.geeportalsdk.entity.PortalAppVersionDetails;
import com.melvotro.geeportalsdk.entity.PortalConfig;
import com.melvotro.geeportalsdk.wrapper.LocaleWrapper;
import com.melvotro.geeportalsdk.wrapper.PackageVersionWrapper;

import javax.inject.Inject;

public class CheckAppVersionUseCase extends UseCase implements ApiExecutor.Observer {

    private Observer _observer;
    /**
     * Set after the first newer-version report and never cleared, so each instance reports an
     * update at most once.
     */
    private boolean _alreadyReportedNewVersion = false;

    private final ApiExecutor _apiExecutor;
    private final LocaleWrapper _localeWrapper;
    private final PackageVersionWrapper _packageVersionWrapper;

    @Inject
    public CheckAppVersionUseCase(ApiExecutor apiExecutor, LocaleWrapper localeWrapper, PackageVersionWrapper packageVersionWrapper) {
        _apiExecutor = apiExecutor;
        _localeWrapper = localeWrapper;
        _packageVersionWrapper = packageVersionWrapper;
    }

    public CheckAppVersionUseCase setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    @Override
    protected void runner() {
        if (!_alreadyReportedNewVersion) {
            // Passing this makes apiComplete or apiError the continuation, so runner returns
            // without waiting for the response.
            _apiExecutor.execute(formatApiUrl(), this);
        } else {
            // Posted to the main thread, like the other observer calls.
            informObserverOfNoNewVersion();
        }
    }

    private String formatApiUrl() {
        // The result is the version-check URI, then "?language=", then the locale string from
        // LocaleWrapper.
        return String.format("%s?language=%s", new PortalConfig().getVersionCheckUri(), _localeWrapper.getDeviceLanguageAndCountry());
    }

    @Override
    public void apiComplete(int responseCode, String json) {
        // A code of 300 or above, or a null body, skips parsing and falls through to the not-found
        // report.
        if (validApiResponse(responseCode, json)) {
            final PortalAppVersionDetails portalVersionInfo = PortalAppVersionDetails.create(json);
            if (portalVersionInfo.isNewerThan(_packageVersionWrapper.getVersion())) {
                informObserverOfNewVersion(portalVersionInfo);
                // The flag is set after the task is queued; the observer itself runs later on the
                // main thread in either case.
                _alreadyReportedNewVersion = true;
                return;
            }
        }
        informObserverOfNoNewVersion();
    }

    private void informObserverOfNoNewVersion() {
        _mainThreadWrapper.post(new Runnable() {
            @Override
            public void run() {
                _observer.newerVersionNotFound();
            }
        });
    }

    private void informObserverOfNewVersion(final PortalAppVersionDetails portalVersionInfo) {
        _mainThreadWrapper.post(new Runnable() {
            @Override
            public void run() {
                _observer.newerVersionAvailable(portalVersionInfo.getTitle(),
                        portalVersionInfo.getDescription(),
                        portalVersionInfo.getUrl(),
                        portalVersionInfo.getPositiveButtonText(),
                        portalVersionInfo.getNegativeButtonText());
            }
        });
    }

    @Override
    public void apiError(Exception e) {
        // A failed request looks the same to the observer as an app that is already current.
        informObserverOfNoNewVersion();
    }

    private boolean validApiResponse(int responseCode, String json) {
        // Only an upper bound is checked: any code under 300 with a non-null body is accepted.
        return responseCode < 300 && json != null;
    }

    public interface Observer {
        void newerVersionAvailable(String dialogTitle, String dialogText, String downloadUrl, String downloadButtonText, String cancelButtonText);

        void newerVersionNotFound();
    }
}
