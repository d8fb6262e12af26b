package PriroRio;

/**
 * The extended certificate ([0], 160) alternative of an ExtendedCertificateChoice.
 */
class AsnExtendedCertificate extends AbstractCodec {
}
