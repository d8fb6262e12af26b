package PriroRio;

/**
 * The certificate (48) alternative of an ExtendedCertificateChoice.
 */
class AsnCertificate extends AbstractCodec {
}
