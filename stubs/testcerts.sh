#!/usr/bin/env bash
# Test certificates (openssl) for a stand-in phone of a type with security and for the
# certificate-file tests. Usage: testcerts.sh OUTDIR. Writes into OUTDIR:
#   ca.pem, int.pem        a CA and an intermediate signed by it
#   phone.pem, phone.key   RSA phone certificate signed by the intermediate; its subject is
#                          TrustStore's default target DN
#   other.pem              a second phone certificate, signed by the CA directly
#   phone.p12              keystore for the stand-in phone: key + phone, int, CA (password "phone")
#   keymaterial.p12        key material file, legacy PBE and SHA-1 MAC (password "secret")
#   trusted-der.cer, trusted-pem.cer, trusted.p7b
#                          trusted-certificate files: CA as DER, intermediate as PEM, both as PKCS#7
set -eu
out=${1:?usage: testcerts.sh OUTDIR}
mkdir -p "$out"
cd "$out"
ca="basicConstraints=critical,CA:true"
openssl req -x509 -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem -days 3650 \
    -subj "/C=UK/O=Acme/CN=Test Root CA" -addext "$ca" 2>/dev/null
sign() { # name subject issuer extension
    openssl req -new -newkey rsa:2048 -nodes -keyout "$1.key" -out "$1.csr" -subj "$2" 2>/dev/null
    echo "$4" > "$1.ext"
    openssl x509 -req -in "$1.csr" -CA "$3.pem" -CAkey "$3.key" -CAcreateserial -days 3650 \
        -extfile "$1.ext" -out "$1.pem" 2>/dev/null
}
sign int "/C=UK/O=Acme/CN=Test Intermediate CA" ca "$ca"
sign phone "/C=UK/O=Acme/OU=Acme Telecom/CN=IP Phone" int "basicConstraints=CA:false"
sign other "/C=UK/O=Acme/OU=Acme Telecom/CN=IP Phone" ca "basicConstraints=CA:false"
cat int.pem ca.pem > chain.pem
openssl pkcs12 -export -inkey phone.key -in phone.pem -certfile chain.pem -name phone \
    -passout pass:phone -out phone.p12
# OpenSSL 3 needs -legacy for the old PBE algorithms; 1.x uses them by default.
legacy=
case "$(openssl version)" in OpenSSL\ [3-9]*) legacy=-legacy ;; esac
openssl pkcs12 -export $legacy -macalg sha1 -inkey phone.key -in phone.pem -certfile chain.pem \
    -name "Phone Key" -passout pass:secret -out keymaterial.p12
openssl x509 -in ca.pem -outform DER -out trusted-der.cer
cp int.pem trusted-pem.cer
openssl crl2pkcs7 -nocrl -certfile chain.pem -outform DER -out trusted.p7b
rm -f ./*.csr ./*.ext ./*.srl
