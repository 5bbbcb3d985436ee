package jp.co.velmetia.sci.iai.apl.mopiuplib;

/**
 * Marks the updater library's package. Its user texts are the ResourceBundle "resources" in this
 * package (see MessageUtils). The update check is started with CheckUpdateUtils.startCheckUpdateService.
 */
public final class QualefenUpdater {

	private QualefenUpdater() {
	}
}
