package PriroRio;

/**
 * The attribute certificate ([1], 161) alternative of an ExtendedCertificateChoice.
 */
class AsnAttributeCertificate extends AbstractCodec {
}
