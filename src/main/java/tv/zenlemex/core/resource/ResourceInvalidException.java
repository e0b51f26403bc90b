package tv.zenlemex.core.resource;

import java.io.IOException;

/**
 * 解压后目录校验不合格
 */
class ResourceInvalidException extends IOException {
}
